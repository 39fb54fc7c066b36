/*
 * Shows a paged list of the member's orders, filtered by the "type" string passed in the launching
 * intent. requestData sets currentPage and the isRefresh flag, then getDataList posts the request
 * and rebuilds ordercenterlist from the JSON reply. Pull-to-refresh reloads page 1, and scrolling
 * to the end loads the next page only while canLoadMore is set. Clicks on an item open its detail,
 * payment or comment screen, or delete the order. A successful delete reloads page 1.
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
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.RecyclerViewStateUtils;
import com.alnotro.edu.view.LoadingFooter;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes clicks from the list adapter through onAdapterViewClick, and drives paging through the
 * refresh and scroll listeners set up in initView.
 */
public class OrderDetailStateActivity extends AppCompatPresenterActivity implements OrdercenterAdapterViewClickListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private RecyclerView recyclerView;
    private OrderCenterAdapter adapter;
    /**
     * Holds every order loaded so far across pages. Click handlers index it with the adapter
     * position, so it must match what the adapter was last given.
     */
    private ArrayList<OrderCenter> ordercenterlist;
    /**
     * Order-status filter sent with each list request. It also picks the toolbar title; a null or
     * unmatched value leaves the layout's title text.
     */
    private String type;
    private TextView noData;
    /**
     * One-based page index. It is reset to 1 on refresh and increased by one for each load-more
     * request.
     */
    private int currentPage;
    private static final  int REQUEST_COUNT = 10;
    /**
     * Wraps the order adapter so the list can show a loading footer, whose state
     * RecyclerViewStateUtils reads and sets.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);

        type = getIntent().getStringExtra("type");
        toolbar=(Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title=(TextView) this.findViewById(R.id.toolbar_title);
        noData = (TextView) findViewById(R.id.noData);

        // Maps the type filter to a title: "0" to pay, "2" to review, "3" succeeded, "4" refunded.
        if (type!=null){
            if (type.equals("0")){
                toolbar_title.setText("待付款");
            }else if (type.equals("2")){
                toolbar_title.setText("待评价");
            }else if (type.equals("3")){
                toolbar_title.setText("已成功");
            }else if (type.equals("4")){
                toolbar_title.setText("已退款");
            }
        }

        //设置toolbar点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Builds the list, wires the adapter click callback, the refresh and scroll listeners, then
     * starts the first page load. It must run after setContentView, because it looks up views by
     * id.
     */
    private void initView(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new OrderCenterAdapter(this);
        adapter.setListener(this);
        ordercenterlist = new ArrayList<OrderCenter>();

        // The RecyclerView gets the wrapping adapter, not OrderCenterAdapter itself, so that
        // footer views can be added around the order rows.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerFooterAdapter);
        // The endless-scroll listener calls onLoadNextPage when the user reaches the bottom, which
        // drives paging.
        recyclerView.addOnScrollListener(mOnScrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh", "onRefresh");
                requestData(true);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh", "onRefresh");
                requestData(true);
            }
        });
        // Initial load, same as a pull-to-refresh: page 1 with isRefresh set.
        requestData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x101 is the request code used when opening CommentActivity in "add" mode. A successful
        // comment reloads page 1, so the order's new state shows.
        if (requestCode == 0x101&&resultCode==RESULT_OK){
            requestData(true);
        }
    }

    /**
     * Posts the list request for the given page, using AppManager.pageNumber as the page size. The
     * reply is parsed into OrderCenter items, each holding its Shopcar course rows, and the result
     * is merged into ordercenterlist according to isRefresh.
     */
    private void getDataList(final int currentPage) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetOrderList, HttpRequestHelper.getOrderList(Constant.memberShipId,currentPage,AppManager.pageNumber,type), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                swipeRefreshLayout.setRefreshing(false);
                // Clearing canLoadMore stops further scroll-triggered loads until a later
                // successful reply sets it again.
                canLoadMore = false;
                Toast.makeText(OrderDetailStateActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
                // On a network error the whole list is hidden in favour of the no-data view, even
                // if earlier pages were loaded.
                noData.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                // keep earlier pages when loading more
                if (isRefresh) {
                    ordercenterlist.clear();
                }
                // The views are made visible again here, since an earlier error or empty reply may
                // have hidden them.
                dismissProgressDialog();
                noData.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                // The orders live under "data". A missing or empty array is handled by the
                // branches below, not by the loop.
                JSONArray dataArray = object.optJSONArray("data");
                ArrayList<OrderCenter> list = new ArrayList<OrderCenter>();
                if (dataArray !=null && dataArray.length()>0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        OrderCenter orderCenter = new OrderCenter();
                        JSONObject order = dataArray.optJSONObject(i);
                        JSONArray orderList = order.optJSONArray("OrderCourseViewList");
                        ArrayList<Shopcar> shopcars = new ArrayList<Shopcar>();
                        // Each entry of OrderCourseViewList becomes one Shopcar row. This is the
                        // inner list that classposition indexes in click handling.
                        for (int j = 0; j < orderList.length(); j++) {
                            JSONObject orderdata = orderList.optJSONObject(j);
                            Shopcar shopcar = new Shopcar();
                            String CourseCount = orderdata.optString("CourseCount");
                            shopcar.setCourseCount(CourseCount);
                            shopcar.setPrice(orderdata.optDouble("CourseCosts"));
                            shopcar.setCourseYouHui(orderdata.optDouble("CourseYouHui"));
                            shopcar.setOrderCourseId(orderdata.optString("OrderCourseId"));
                            shopcar.setOrderId(orderdata.optString("OrderId"));
                            shopcar.setCourseStatus(orderdata.optString("CourseStatus"));
                            shopcar.setType(orderdata.optString("CourseType"));
                            shopcar.setCommentId(orderdata.optString("CommentId"));
                            shopcar.setCourseBuyCount(orderdata.optString("CourseBuyCount") );
                            shopcar.setCourseIsDel(orderdata.optString("CourseIsDel"));
                            shopcar.setCourse(orderdata.optString("CourseTitle"));
                            shopcar.setOrderState(orderdata.optString("orderState"));
                            shopcars.add(shopcar);
                            // The same list object is set on every pass, so after the loop it
                            // holds all the courses. An order with no courses never gets a list
                            // set here.
                            orderCenter.setDatalist(shopcars);
                        }

                        String OrderStatus = order.optString("OrderStatus");
                        orderCenter.setOrderState(OrderStatus);
                        orderCenter.setOrderPrice(order.optString("PayMoney"));
                        orderCenter.setPayType(order.optString("PayModeName"));
                        orderCenter.setYouHui(order.optDouble("YouHui"));
                        orderCenter.setOrderNum(order.optString("OrderCode"));
                        orderCenter.setOdrderId(order.optString("Id"));
                        orderCenter.setOrderTime(order.optString("AddTime"));

                        list.add(orderCenter);
                    }

                    // Refresh replaces the list and clears isRefresh. Load-more appends the new
                    // page after the earlier ones.
                    if (isRefresh) {
                        ordercenterlist.clear();
                        ordercenterlist.addAll(list);
                        isRefresh = false;
                    } else {
                        ordercenterlist.addAll(list);
                    }
                    // A full page suggests more may follow. With a page size of 10, a reply of 10
                    // orders sets canLoadMore, while a reply of 7 clears it and ends paging.
                    if (list.size() >= AppManager.pageNumber) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                }else if (!isRefresh) {
                    // An empty page while loading more means the end was reached, so the footer
                    // shows TheEnd and the loaded orders stay.
                    canLoadMore = false;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
                }else{
                    // An empty first page means the user has no orders of this type, so the
                    // no-data view replaces the list.
                    canLoadMore = false;
                    noData.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Runs on every successful reply, including empty ones, so the adapter always
                // reflects the current ordercenterlist.
                adapter.setData(ordercenterlist);
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                Intent intent = new Intent(OrderDetailStateActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Fires when scrolling reaches the bottom. It starts a load-more request unless the footer is
     * already loading or canLoadMore is false.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // The footer state acts as the in-flight guard. While it reads Loading, repeated
            // bottom scrolls are ignored, so the same page is not requested twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (canLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(OrderDetailStateActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                requestData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(OrderDetailStateActivity.this, recyclerView,  AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Single entry point for loading. refresh=true restarts at page 1 and marks the reply to
     * replace the list; false asks for the next page and marks it to append.
     */
    public void requestData(boolean refresh) {
        if (refresh) {
            currentPage = 1;
            isRefresh = true;
        } else {
            currentPage += 1;
            isRefresh = false;
        }
        getDataList(currentPage);
    }

    @Override
    public void onAdapterViewClick(View view, int position, int classposition) {
        // The clicked view's tag names the action. position selects the order in ordercenterlist,
        // and classposition selects a course row within that order.
        String tag = view.getTag().toString();
        if (tag !=null || !tag.equals("")){
            if (tag.equals("orderNumLine")) {
                Intent intent1 = new Intent(this, OrderDetailActivity.class);
                // The order detail screen is keyed by the order code, not by the Id field.
                intent1.putExtra("orderCode", ordercenterlist.get(position).getOrderNum());
                startActivity(intent1);
            }
            // Pay button: passes only the amount and order code to the payment screen, wrapped in
            // a Shopcar.
            if (tag.equals("bottomBtn1")) {
                LLog.d("OrderCenterActivity","第------->"+position+"条的第---->"+classposition+"底部1按钮");
                Intent intent = new Intent(OrderDetailStateActivity.this, OrderPayActivity.class);
                Bundle extra = new Bundle();
                Shopcar shopcar = new Shopcar();
                shopcar.setMoney(ordercenterlist.get(position).getOrderPrice());
                shopcar.setOrderCode(ordercenterlist.get(position).getOrderNum());
                extra.putSerializable("shopcar", shopcar);
                intent.putExtras(extra);
                startActivity(intent);
            }
            // Delete button: an order without an order code is ignored. Otherwise deleteOrder is
            // called, which reloads page 1 on success.
            if (tag.equals("bottomBtn2")) {
                String ordernum = ordercenterlist.get(position).getOrderNum();
                if (ordernum==null){
                    return;
                }
                deleteOrder(ordernum);
            }
            if (tag.equals("rightBtn1")){
                LLog.d("OrderCenterActivity", "第------->" + position + "条的第---->" + classposition + "个右侧按钮");
                // Chooses the action from the clicked course row's own state, not from the order's
                // state: "2" opens commenting, "3" views the comment, "4" returns to the caller.
                String orderState = ordercenterlist.get(position).getDatalist().get(classposition).getOrderState();
                if ("2".equals(orderState)){
                    Intent intent = new Intent(this, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderList", ordercenterlist.get(position).getDatalist().get(classposition));
                    intent.putExtras(bundle);
                    intent.putExtra("addOrLook","add");
                    // Started for a result so that onActivityResult can reload the list after a
                    // comment is added.
                    startActivityForResult(intent,0x101);
                }else if ("3".equals(orderState)){
                    Intent intent = new Intent(this, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderList", ordercenterlist.get(position).getDatalist().get(classposition));
                    intent.putExtras(bundle);
                    intent.putExtra("addOrLook","look");
                    startActivity(intent);
                }else if ("4".equals(orderState)){
                    // Sends RESULT_OK with a "classcenter" extra back to whichever activity
                    // started this one, then closes this screen.
                    Intent intent = new Intent();
                    intent.putExtra("classcenter", "classcenter");
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }
    }


    /**
     * Posts a delete request for the given order code. On success it shows the server's "info"
     * message and reloads from page 1, so the list and positions stay in sync.
     */
    private void deleteOrder(String ordernum) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.DeleteOrder, HttpRequestHelper.deleteOrder(Constant.memberShipId,ordernum), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(OrderDetailStateActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
                noData.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                String info = object.optString("info");
                Toast.makeText(OrderDetailStateActivity.this,info, Toast.LENGTH_SHORT).show();
                // A full refresh rather than removing the row locally, so paging restarts and
                // ordercenterlist matches the server.
                requestData(true);
                LLog.d("OrderCenterActivitu","删除订单--------------->"+ object.toString());
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                Intent intent = new Intent(OrderDetailStateActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }
}
