/*
 * Shows the member's course orders in a paged list with pull-to-refresh, and lets the user open an
 * order's details, pay for it, delete it, or add or view a course comment. requestData sets the
 * page number and the refresh flag, then getDataList posts the request; its success callback turns
 * the JSON into OrderCenter objects, each holding Shopcar course items. Those orders replace or
 * extend ordercenterlist and set canLoadMore. ordercenterlist is shared by the parser, the
 * adapter, the click handler and the delete callback, so adapter positions index straight into it.
 * Screens opened with request code 256 trigger a reload from page one when they return RESULT_OK.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.mine.OrderCenterAdapter;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.OrderCenter;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.OrdercenterAdapterViewClickListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.RecyclerViewStateUtils;
import com.alnotro.edu.view.LoadingFooter;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCenterActivity extends AppCompatPresenterActivity implements OrdercenterAdapterViewClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private OrderCenterAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private ArrayList<OrderCenter>ordercenterlist;
    private String orderType;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView noData;
    /**
     * Holds the position of the last clicked row; it is written on every adapter click but is not
     * read anywhere else in this class.
     */
    private int deletePostion;
    /**
     * Copied from the "complete" extra in onCreate; when it is "ok", the back arrow opens the main
     * tab screen before this screen closes.
     */
    private String result="";
    //分页
    private int currentPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        noData= (TextView) findViewById(R.id.noData);
        toolbar_title.setText("课程订单");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only when this screen was opened with complete = "ok" is the main tab screen
                    // started with isSwitchUi "3"; in every case the result is RESULT_OK and the
                    // activity finishes.
                    if("ok".equals(result)){
                        Intent intent=new Intent(OrderCenterActivity.this,MainBottomTabActivity.class);
                        intent.putExtra("isSwitchUi","3");
                        startActivity(intent);
                    }
                setResult(RESULT_OK);
                finish();

            }
        });
        // Read after the click listener is set, but before any click can happen, so the listener
        // always sees this value.
        result=getIntent().getStringExtra("complete");
        initView();
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             // Both the pay screen and the comment screen are started with 256, so returning from
             // either with RESULT_OK reloads the list from page one.
             if (requestCode==256&&resultCode==RESULT_OK){
                 requestData(true);
             }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void manageActivity() {
       AppManager.getAppManager().addActivity(this);
    }

    /**
     * Wires the adapter, the scroll listener and the refresh listener to the views, then starts
     * the first load, so it must run after setContentView.
     */
    private void initView(){
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        // The activity registers itself as the click listener, so row taps come back to
        // onAdapterViewClick with the row and course positions.
        adapter=new OrderCenterAdapter(this);
        adapter.setListener(this);
        // Created before the first request, because the success callback clears it or appends to
        // it.
        ordercenterlist=new ArrayList<OrderCenter>();
        // The adapter is wrapped so the list can show the loading footer that
        // RecyclerViewStateUtils switches between states.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh","onRefresh");
                requestData(true);
            }
        });
        requestData(true);
    }
    /**
     * Called as the list scrolls toward its end; it asks for the next page only when no load is
     * running and the last page came back full.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A footer still in the Loading state means a request is already out, so returning
            // here avoids requesting the same page twice.
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (canLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(OrderCenterActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                requestData(false);
            }else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(OrderCenterActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }

        }
    };

    /**
     * Posts a request for one page of orders using the member id, the page index,
     * AppManager.pageNumber as the page size, and orderType. Each of the four callbacks closes the
     * progress dialog first.
     */
    private void getDataList(final int currentPage){
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetOrderList, HttpRequestHelper.getOrderList(Constant.memberShipId,currentPage, AppManager.pageNumber,orderType), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // On a network error the list and the swipe layout are hidden, the "no data" text
                // is shown, and further paging stops until a refresh.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                swipeRefreshLayout.setRefreshing(false);
                canLoadMore=false;
                Toast.makeText(OrderCenterActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
                noData.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                // Any successful reply makes the list visible again, even when it holds no orders.
                noData.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                String status=object.optString("status");
                JSONArray dataArray=object.optJSONArray("data");
                ArrayList<OrderCenter>listTemp=new ArrayList<OrderCenter>();
                if (dataArray!=null&&dataArray.length()>0){


                    // Each element of data becomes one OrderCenter, and each entry of its
                    // OrderCourseViewList becomes a Shopcar course item.
                    for(int i=0;i<dataArray.length();i++){
                        OrderCenter orderCenter1=new OrderCenter();
                        JSONObject orderliebiao=dataArray.optJSONObject(i);
                        JSONArray orderList=orderliebiao.optJSONArray("OrderCourseViewList");
                        ArrayList<Shopcar>shopcarlist=new ArrayList<Shopcar>();
                        for (int j=0;j<orderList.length();j++){

                            JSONObject orderdata=orderList.optJSONObject(j);
                            Shopcar shopcar=new Shopcar();
                            String num=orderdata.optString("CourseCount");
                            shopcar.setCourseCount(num);
                            shopcar.setPrice(orderdata.optDouble("CourseCosts"));
                            shopcar.setCourseYouHui(orderdata.optDouble("CourseYouHui"));
                            shopcar.setOrderCourseId(orderdata.optString("OrderCourseId"));
                            shopcar.setOrderId(orderdata.optString("OrderId"));
                            shopcar.setCourseStatus(orderdata.optString("CourseStatus"));
                            shopcar.setType(orderdata.optString("CourseType"));
                            shopcar.setCommentId(orderdata.optString("CommentId"));
                            shopcar.setCourseBuyCount(orderdata.optString("CourseBuyCount"));
                            shopcar.setCourseIsDel(orderdata.optString("CourseIsDel"));
                            shopcar.setCourse(orderdata.optString("CourseTitle"));
                            shopcar.setOrderState(orderdata.optString("orderState"));
                            shopcarlist.add(shopcar);

                            // This is called on every pass with the same list, so the order ends
                            // up with all its courses; an order whose course list is empty never
                            // gets a list here.
                            orderCenter1.setDatalist(shopcarlist);
                        }
                        String OrderStatus=orderliebiao.optString("OrderStatus");
                        orderCenter1.setOrderState(OrderStatus);
                        orderCenter1.setOrderPrice(orderliebiao.optString("PayMoney"));
                        orderCenter1.setPayType(orderliebiao.optString("PayModeName"));
                        orderCenter1.setYouHui(orderliebiao.optDouble("YouHui"));
                        orderCenter1.setOrderNum(orderliebiao.optString("OrderCode"));
                        orderCenter1.setOdrderId(orderliebiao.optString("Id"));
                        orderCenter1.setOrderTime(orderliebiao.optString("AddTime"));
                        listTemp.add(orderCenter1);
                    }
                    // A refresh swaps the whole list for this page and clears the flag; a
                    // load-more appends, keeping earlier pages in order.
                    if(isRefresh){
                        ordercenterlist.clear();
                        ordercenterlist.addAll(listTemp);
                        isRefresh=false;
                    }else{
                        ordercenterlist.addAll(listTemp);
                    }
                    // A full page means more may follow. For example, with a page size of 10, a
                    // reply of 10 orders allows another load, while a reply of 7 ends paging.
                    if(listTemp.size()>= AppManager.pageNumber) {
                        canLoadMore=true;
                    }else{
                        canLoadMore=false;

                    }
                }else{
                    // An empty reply on refresh empties the list; on load-more the orders already
                    // shown are kept. Paging stops either way.
                    if(isRefresh){
                        ordercenterlist.clear();
                    }
                    canLoadMore=false;
                }

                // The adapter is handed the shared list on every success, so later removals in
                // deleteOrder show after notifyDataSetChanged.
                adapter.setData(ordercenterlist);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more steps the page back so the next scroll asks for the same page
                // again. For example, if page 3 fails, currentPage returns to 2 and the next load
                // asks for 3.
                if(!isRefresh){
                    OrderCenterActivity.this.currentPage--;
                }
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // The server asked for account binding, so the bind screen is opened in place of
                // showing data.
                Intent intent=new Intent(OrderCenterActivity.this,BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Must be used instead of calling getDataList directly, because the success and failure
     * callbacks rely on isRefresh and currentPage being set here first. Refresh means page 1;
     * otherwise it is the next page.
     */
    public void requestData(boolean refresh){
        if(refresh){
            currentPage =1;
            isRefresh=true;
        }else{
            currentPage++;
            isRefresh=false;
        }
        getDataList(currentPage);
    }
    @Override
    public void onAdapterViewClick(View view, int position, int classposition) {
        deletePostion=position;
        String tag=view.getTag().toString();

        if(this==null||(tag==null&&tag.equals(""))){
            return;
        }
        // 订单详情界面 条目跳转
        if (tag.equals("orderNumLine")){
            // The order code, not the server id, is what the detail screen receives.
            Intent intent =new Intent(this,OrderDetailActivity.class);
            intent.putExtra("orderCode",ordercenterlist.get(position).getOrderNum());
            startActivity(intent);
        }
        if(tag.equals("bottomBtn1")){
            LLog.d("OrderCenterActivity","第"+"------->"+position+"条的第"+"---->"+classposition+"底部1按钮");
            //去支付
                Intent intent=new Intent(this, OrderPayActivity.class);
                Bundle bundle=new Bundle();
                // A new Shopcar carries only the order's pay amount and order code to the pay
                // screen; request code 256 makes a successful payment reload the list.
                Shopcar shopcar=new Shopcar();
                shopcar.setMoney(ordercenterlist.get(position).getOrderPrice());
                shopcar.setOrderCode(ordercenterlist.get(position).getOrderNum());
                bundle.putSerializable("shopcar",shopcar);
                intent.putExtras(bundle);
                startActivityForResult(intent,256);
        }
        if(tag.equals("bottomBtn2")){
            String ordernum=ordercenterlist.get(position).getOrderNum();
            // An order with no order code cannot be deleted, so the tap is ignored.
            if (ordernum==null){
                return;
            }
            deleteOrder(ordernum);
            LLog.d("OrderCenterActivity","第"+"------->"+position+"条的第"+"---->"+classposition+"底部2按钮");
        }
        if(tag.equals("rightBtn1")){

            LLog.d("OrderCenterActivity","第"+"------->"+position+"条的第"+"---->"+classposition+"个右侧按钮");
            //评论
            String orderState=ordercenterlist.get(position).getDatalist().get(classposition).getOrderState();
            if("2".equals(orderState)){
                    Intent intent=new Intent(this,CommentActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("orderList", ordercenterlist.get(position).getDatalist().get(classposition));
                    intent.putExtras(bundle);
                    intent.putExtra("addOrLook","add");
                    startActivityForResult(intent,256);
                }else if("3".equals(orderState)){
                   //查看评论
                    Intent intent=new Intent(this,CommentActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("orderList", ordercenterlist.get(position).getDatalist().get(classposition));
                    intent.putExtras(bundle);
                    intent.putExtra("addOrLook","look");
                    startActivityForResult(intent,256);
                }else if("4".equals(orderState)){
                //带回classcenter标记并关闭当前界面
                Intent intent=new Intent();
                intent.putExtra("classcenter","classcenter");
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
    //删除订单
    private void deleteOrder(final String  ordernum){
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.DeleteOrder, HttpRequestHelper.deleteOrder(Constant.memberShipId,ordernum), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(OrderCenterActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
                // A network error hides the list and shows the "no data" text, even though the
                // orders already loaded are still held in ordercenterlist.
                noData.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                // The server's info text is shown in a toast whether or not the order was found
                // locally.
                String info=object.optString("info");
                int temp=0;
                Iterator it=ordercenterlist.iterator();
                while (it.hasNext()){
                    OrderCenter orderCenter= (OrderCenter) it.next();
                    // Only the first order whose code matches is removed. temp ends as that
                    // order's index, or as the list size if nothing matched, and is used only in
                    // the log line.
                    if (orderCenter.getOrderNum().equals(ordernum)){
                        it.remove();
                        break;
                    }
                    temp++;
                }
                adapter.notifyDataSetChanged();
                Toast.makeText(OrderCenterActivity.this,info,Toast.LENGTH_SHORT).show();
                LLog.d("OrderCenterActivitu","删除订单--------------->"+object.toString()+"删除---->"+temp+","+ordercenterlist.size());
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                // A failed delete only closes the dialog; the list and its footer are left
                // unchanged.
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                Intent intent=new Intent(OrderCenterActivity.this,BindNumActivity.class);
                startActivity(intent);
            }
        });
    }
}
