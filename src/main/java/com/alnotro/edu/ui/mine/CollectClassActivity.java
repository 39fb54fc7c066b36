/*
 * Shows the member's collected courses as a paged list with pull-to-refresh and load-more, and
 * removes a collection when a row is clicked. requestData sets currentPage and isRefresh, then
 * getDataList posts a request for that page. The success callback either replaces or appends to
 * shopcars and sets canLoadMore from the size of the returned page. The scroll listener asks for
 * the next page only when no page is in flight and canLoadMore is true. Cancelling a collection
 * sends a delete request and, on success, reloads from page 1.
 */
package com.alnotro.edu.ui.mine;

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
import com.alnotro.edu.adapter.classcenter.CollectClassAdapter;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.RecyclerViewStateUtils;
import com.alnotro.edu.view.LoadingFooter;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectClassActivity extends AppCompatPresenterActivity implements AdapterViewClickListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView noData;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CollectClassAdapter adapter;
    /**
     * Backing list handed to the adapter after every successful response; it is created on first
     * load in getDataList and then changed in place, cleared on refresh and appended to on
     * load-more.
     */
    private ArrayList<Shopcar> shopcars;
    /**
     * The RecyclerView is given this wrapper rather than adapter itself; the footer states set
     * through RecyclerViewStateUtils below are applied to that RecyclerView.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * Page number of the last request, counted from 1. It is reset to 1 on refresh and incremented
     * before each load-more. A load-more that ends in onFailed decrements it again.
     */
    private int currentPage;
    /**
     * cId of the row whose collection is being cancelled, kept so the delete callback can find
     * matching rows in shopcars.
     */
    private String kcid;

    /**
     * Fires when the list is scrolled to its end and decides whether to request the next page or
     * show the end footer.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener=new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            //获取footer的加载状态
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // While a page is in flight, further end-of-list events are ignored, so the same page
            // is not requested twice and currentPage is not advanced twice.
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // canLoadMore is true only after the last page came back full (at least
            // AppManager.pageNumber items); errors and empty pages set it to false.
            if (canLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(CollectClassActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                requestData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(CollectClassActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_class);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("课程收藏");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initView also triggers the first load of page 1.
        initView();
    }

    @Override
    protected Class getPresenterClass() {
        // Returns null; this screen makes its requests directly through OkHttpHelper.
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Wires the adapter chain, the scroll listener and pull-to-refresh, then starts the first load
     * through the same path that pull-to-refresh uses.
     */
    private void initView(){
        noData=(TextView)findViewById(R.id.noData);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        adapter=new CollectClassAdapter(this);
        adapter.setListener(this);
        // Clicks on rows come back through onAdapterViewClick because this activity is set as the
        // adapter's listener.
        headerFooterAdapter=new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh", "onRefresh");
                requestData(true);
            }
        });
        noData.setText("没有收藏课程");
        requestData(true);

    }
    /**
     * Example: after pages 1 and 2 have loaded, requestData(false) requests page 3 and its rows
     * are appended. requestData(true) requests page 1, and its rows replace the list.
     */
    public void requestData(boolean refresh) {
        if (refresh) {
            currentPage=1;
            isRefresh = true;
        } else {
            currentPage++;
            isRefresh = false;
        }
        getDataList(currentPage);
    }
    private void getDataList(int currentPage) {
        if (null == shopcars) {
            shopcars = new ArrayList<>();
        }
        // Every request shows the progress dialog, and each callback path dismisses it.
        showProgressDialog();
        // Sends the member id, the page number and the page size AppManager.pageNumber.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetCourseCollectData,
                HttpRequestHelper.getCourseCollectData(Constant.memberShipId,currentPage,AppManager.pageNumber),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error hides the list and shows the empty text even if earlier
                        // pages were loaded. It also stops load-more, and currentPage keeps the
                        // value requestData gave it.
                        dismissProgressDialog();
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                        swipeRefreshLayout.setRefreshing(false);
                        canLoadMore=false;
                        Toast.makeText(CollectClassActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
                        noData.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        //设置footerView为默认状态
                        dismissProgressDialog();
                        noData.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        swipeRefreshLayout.setRefreshing(false);
                        String status = object.optString("status");
                        JSONArray dataArray = object.optJSONArray("data");
                        ArrayList<Shopcar>list=new ArrayList<>();
                        // Each object in data becomes one Shopcar. CourseCollectId is kept as the
                        // comment id, and it is the id the cancel request uses.
                        if(dataArray!=null&&dataArray.length()>0){
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject info = dataArray.optJSONObject(i);
                                Shopcar shopcar=new Shopcar();
                                shopcar.setcTitle(info.optString("cTitle"));
                                shopcar.setCourseCosts(info.optString("cCosts"));
                                shopcar.setCourseCount(info.optString("cCount"));
                                shopcar.setBookChargeCosts(info.optString("BookChargeCosts"));
                                shopcar.setcBeginDate(info.optString("cBeginDate"));
                                shopcar.setcBeginTime(info.optString("cBeginTime"));
                                shopcar.setcEndDate(info.optString("cEndDate"));
                                shopcar.setcEndTime(info.optString("cEndTime"));
                                shopcar.setIsCollect(info.optString("IsCollect"));
                                shopcar.setCourseAddress(info.optString("cAddress"));
                                shopcar.setCommentId(info.optString("CourseCollectId"));
                                shopcar.setId(info.optString("cId"));
                                list.add(shopcar);
                            }
                            // A refresh replaces the whole list and clears the flag, so a
                            // following load-more appends.
                            if (isRefresh) {
                                shopcars.clear();
                                shopcars.addAll(list);
                                isRefresh = false;
                            } else {
                                shopcars.addAll(list);
                            }
                            // Example: with pageNumber 10, a page of 10 rows keeps load-more on,
                            // while a page of 7 rows marks the last page.
                            if (list.size() >= AppManager.pageNumber) {
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                            }
                        }else if (!isRefresh) {
                            canLoadMore = false;
                            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.TheEnd);
                        }else {
                            canLoadMore = false;
                            noData.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // The adapter is given the same list object on every success, including
                        // the empty case.
                        adapter.setDataList(shopcars);
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        // On a server-reported failure, a load-more's page increment is undone so
                        // the next scroll asks for the same page again; a failed refresh leaves
                        // currentPage at 1.
                        dismissProgressDialog();
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        swipeRefreshLayout.setRefreshing(false);
                        if (!isRefresh) {
                            CollectClassActivity.this.currentPage--;
                        }
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                    }
                });
    }
    @Override
    public void onAdapterViewClick(View view, int position) {
        // position is used directly as an index into shopcars, so it must be the adapter's own row
        // index.
        String commentid = shopcars.get(position).getCommentId();
        kcid = shopcars.get(position).getId();
        // The delete request is keyed by the collection record id (CourseCollectId), not by the
        // course id.
        CancleCollection( commentid);
    }

    private void CancleCollection(String id) {
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.DeleteCourseCollect,
                HttpRequestHelper.postCourseId(id, Constant.memberShipId),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        Toast.makeText(CollectClassActivity.this,"取消收藏成功",Toast.LENGTH_SHORT).show();
                        // Marks every row with the clicked course's cId as uncollected before the
                        // refresh below replaces the list.
                        for (int i=0;i<shopcars.size();i++){
                            if(kcid!=null&&kcid.equals(shopcars.get(i).getId())){
                                shopcars.get(i).setIsCollect("0");
                            }
                        }
                        // Reloads page 1 so the removed course drops out of the list.
                        requestData(true);
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        String status = jsonObject.optString("status");
                        String info = jsonObject.optString("info");
                        String data = jsonObject.optString("data");
                        // Shows the server's info message as the failure reason.
                        Toast.makeText(CollectClassActivity.this, info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                    }
                });
    }

}
