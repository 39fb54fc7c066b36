/*
 * Shows a paged list of resources whose kind comes from the "type" extra set by the launching
 * screen. initView sets the title from type, wires swipe refresh and end-of-list scrolling to
 * requestData, and requests page 1. requestData sets the inherited currentPage and isRefresh
 * before calling initData. initData sends types "0", "1" and "2" to the resource request and any
 * other value to the examination request. Both build ClassInfoModel rows by hand from the JSON and
 * either replace or append to infoModels. Tapping a row of type "0", "1" or "2" opens its URL in
 * WebViewActivity with a share model.
 */
package com.alnotro.edu.ui.home;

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
import com.alnotro.edu.adapter.find.ResourcesListAdapter;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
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

public class ResourcesListActivity extends AppCompatPresenterActivity implements AdapterViewClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private ResourcesListAdapter adapter;

    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView link;

    /**
     * Rows from every page loaded so far; the adapter is given this same list after each
     * successful reply, and click positions index into it.
     */
    private ArrayList<ClassInfoModel> infoModels;
    /**
     * Read once in initView from the intent; it chooses the title, the request and the click
     * behaviour.
     */
    private String type;
    /**
     * Sent as the total parameter of every examination request.
     */
    private String total = "10";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_list);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // ToolBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        link = (TextView) findViewById(R.id.link);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourcesListActivity.this.finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new ResourcesListAdapter(this);
        adapter.setListener(this);

        infoModels = new ArrayList<ClassInfoModel>();
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(headerFooterAdapter);
        // mOnScrollListener is a field initializer, so it already exists when onCreate runs
        // initView.
        recyclerView.addOnScrollListener(mOnScrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh", "onRefresh");
                requestData(true);
                // requestData here does not reset canLoadMore, so refresh turns paging back on
                // itself. This runs right after the request is queued, and the reply later
                // overwrites it.
                canLoadMore = true;
            }
        });

        type = getIntent().getStringExtra("type");
        LLog.d("", type);
        // An unknown or missing type leaves the title blank.
        if (null != type && !type.equals("")) {
            if (type.equals("20")) {
                toolbar_title.setText("试题下载");
                // The link view is shown only for the exam download list.
                link.setVisibility(View.VISIBLE);
            } else if (type.equals("0")) {
                toolbar_title.setText("作文集锦");
            } else if (type.equals("2")) {
                toolbar_title.setText("在线课堂");
            } else if (type.equals("1")) {
                toolbar_title.setText("其他资源");
            }
        }

        // Page 1 is requested as soon as the screen is built.
        requestData(true);

    }


    private void initData(int currentP) {
        // Any other type, including null, goes to the examination request in the else branch.
        if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
            OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetResource, HttpRequestHelper.getALlResource(type, AppManager.pageNumber, currentP), new OkHttpHelper.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                    swipeRefreshLayout.setRefreshing(false);
                    canLoadMore = false;
                    Toast.makeText(ResourcesListActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject object, Request request) {
                    LLog.d("", "currentP=" + currentP + "," + object.toString());
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    swipeRefreshLayout.setRefreshing(false);
                    String ststus = object.optString("status");
                    JSONArray jsonArray = object.optJSONArray("data");
                    ArrayList<ClassInfoModel> newList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);

                            String Id = obj.optString("Id");
                            String Title = obj.optString("Title");

                            ClassInfoModel model = new ClassInfoModel();
                            model.setResourceTitle(Title);
                            // Summary is stored as resourceData, which onAdapterViewClick uses as
                            // the share text.
                            model.setResourceDataUrl(obj.optString("DataUrl"));
                            model.setResourceData(obj.optString("Summary"));
                            newList.add(model);
                        }

                        // A refresh replaces the rows and clears isRefresh, so later scroll pages
                        // append.
                        if (isRefresh) {
                            infoModels.clear();
                            infoModels.addAll(newList);
                            isRefresh = false;
                        } else {
                            infoModels.addAll(newList);
                        }

                        // A full page means more may follow. If AppManager.pageNumber were 10, 10
                        // rows keep paging on and 6 rows turn it off.
                        if (newList.size() >= AppManager.pageNumber) {
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                        }

                    } else {
                        // An empty or missing "data" array leaves infoModels unchanged, also on
                        // refresh, and only stops paging.
                        canLoadMore = false;
                    }
                    adapter.setDataList(infoModels, type);
                }

                @Override
                public void onFailed(Request request, JSONObject jsonObject) {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    swipeRefreshLayout.setRefreshing(false);
                    // A failed later page steps currentPage back, so the next scroll asks for the
                    // same page again. For example, if page 3 fails, currentPage returns to 2 and
                    // the next load requests 3.
                    if (!isRefresh) {
                        currentPage -= 1;
                    }
                }

                @Override
                public void onBind(Request request, JSONObject jsonObject) {
                    Intent bindIntent = new Intent(ResourcesListActivity.this, BindNumActivity.class);
                    startActivity(bindIntent);
                }
            });
        } else {
            // type="20"
            OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetExamination, HttpRequestHelper.getExamination(currentP, AppManager.pageNumber, total), new OkHttpHelper.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                    swipeRefreshLayout.setRefreshing(false);
                    canLoadMore = false;
                    Toast.makeText(ResourcesListActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject object, Request request) {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    swipeRefreshLayout.setRefreshing(false);
                    String ststus = object.optString("status");
                    JSONArray jsonArray = object.optJSONArray("data");
                    ArrayList<ClassInfoModel> newList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);

                            String Id = obj.optString("Id");
                            String Title = obj.optString("Title");

                            ClassInfoModel model = new ClassInfoModel();
                            model.setResourceTitle(Title);
                            model.setResourceDataUrl(obj.optString("DataUrl"));
                            newList.add(model);
                        }

                        if (isRefresh) {
                            infoModels.clear();
                            infoModels.addAll(newList);
                            isRefresh = false;
                        } else {
                            infoModels.addAll(newList);
                        }

                        if (newList.size() >= AppManager.pageNumber) {
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                        }

                    } else {
                        canLoadMore = false;
                    }
                    adapter.setDataList(infoModels, type);
                }

                @Override
                public void onFailed(Request request, JSONObject jsonObject) {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    swipeRefreshLayout.setRefreshing(false);
                    if (!isRefresh) {
                        currentPage -= 1;
                    }
                }

                @Override
                public void onBind(Request request, JSONObject jsonObject) {
                    Intent bindIntent = new Intent(ResourcesListActivity.this, BindNumActivity.class);
                    startActivity(bindIntent);
                }
            });

        }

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
     * RecyclerView的滑动监听
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A Loading footer means a request is outstanding; returning keeps currentPage from
            // advancing twice for one page.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // canLoadMore is set from the last reply's size, is cleared on a network error and is
            // set again by swipe refresh.
            if (canLoadMore) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(ResourcesListActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                requestData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(ResourcesListActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Refresh starts again at page 1; a load-more advances the page first. For example,
     * currentPage 2 becomes 3, and onFailed steps it back if the server rejects the request.
     */
    public void requestData(boolean refresh) {
        if (refresh) {
            currentPage = 1;
            isRefresh = true;
        } else {
            currentPage += 1;
            isRefresh = false;
        }

        initData(currentPage);
    }


    /**
     * Item点击事件跳转
     */
    @Override
    public void onAdapterViewClick(View view, int position) {
        String mbookname;
        // The title covers types "0" and "1"; every other type, including "2", gets the online
        // classroom title.
        if ("0".equals(type)) {
            mbookname = "作文集锦详情";
        } else if ("1".equals(type)) {
            mbookname = "其他资源详情";
        } else {
            mbookname = "在线课堂详情";
        }

        // Rows of the exam download list ("20") do nothing when tapped here.
        if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
            // position indexes infoModels directly, the same list the adapter was given.
            String m_detailUrl = infoModels.get(position).getResourceDataUrl();
            String m_about = infoModels.get(position).getResourceData();
            Intent m_intent = new Intent(this, WebViewActivity.class);
            m_intent.putExtra("title", mbookname);
            m_intent.putExtra("url", m_detailUrl);
            m_intent.putExtra("shareModel", new ShareModel(mbookname, m_about, m_detailUrl, null));
            startActivity(m_intent);
        }

    }


}
