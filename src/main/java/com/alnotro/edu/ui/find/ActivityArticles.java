/*
 * Lists the articles of one category, chosen by the intent extra id, in a paged RecyclerView with
 * pull-to-refresh and load-more on scroll. requestData sets the paging fields currentPage,
 * canLoadMore and isRefresh, then sendRequest posts the page request. Its callback either replaces
 * or extends newsList and uses the page size to decide whether more pages exist. The scroll
 * listener asks for the next page only when the footer is not already loading and canLoadMore is
 * set. Tapping a row opens that article's URL in WebViewActivity, passing the category's detail
 * title and a share model.
 */
package com.alnotro.edu.ui.find;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.find.EducationNewsAdapter;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.find.News;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.RecyclerViewStateUtils;
import com.alnotro.edu.utils.Utils;
import com.alnotro.edu.view.LoadingFooter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教育新闻/最新活动/名师来帮你
 *
 */
public class ActivityArticles extends AppCompatPresenterActivity implements AdapterViewClickListener{
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Category sent to the server and used to pick the titles; it is 0 when the extra is missing.
     */
    int id = 0;
    /**
     * Title handed to WebViewActivity; set in initView from id.
     */
    private String titleName = "";
    /**
     * Backing list owned by this activity; it is handed to the adapter again after every
     * successful response.
     */
    private ArrayList<News> newsList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private EducationNewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_news);
        initView();
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Returning while the footer shows Loading stops repeated scroll events from sending
            // overlapping page requests.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (canLoadMore) {
                // The footer is set to Loading before the request, which the check above relies
                // on; the callbacks set it back to Normal or NetWorkError.
                RecyclerViewStateUtils.setFooterViewState(ActivityArticles.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                requestData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(ActivityArticles.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * The parameter shadows the isRefresh field, so the field is written through this. A refresh
     * resets to page 1 and reopens loading; a load-more just moves to the next page, for example
     * from 2 to 3.
     */
    public void requestData(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            canLoadMore = true;
            this.isRefresh = true;
        } else {
            this.currentPage++;
            this.isRefresh = false;
        }
        sendRequest();
    }

    private void sendRequest() {
        // Sends currentPage, AppManager.pageNumber as the page size, and the category id.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetArticle, HttpRequestHelper.GetArticleJsonObject(currentPage, AppManager.pageNumber, id), new OkHttpHelper.ResultCallback() {
            @Override
            public void onSuccess(JSONObject object, Request request) {
                RecyclerViewStateUtils.setFooterViewState(recyclerView,LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                JSONArray array = object.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<News>>(){}.getType();
                    List<News> gsonList = gson.fromJson(array.toString(), type);
                    LLog.d("", "gsonList.size=" + gsonList.size());
                    // On refresh the old items are dropped so the list restarts at page 1, and
                    // isRefresh is cleared once used.
                    if(isRefresh){
                        newsList.clear();
                        newsList.addAll(gsonList);
                        isRefresh = false;
                    }else{
                        newsList.addAll(gsonList);
                    }
                    // A full page means more may follow: with a page size of 10, receiving 10
                    // items keeps loading open, while receiving 7 ends it.
                    if (gsonList.size() >= AppManager.pageNumber) {
                        canLoadMore = true;
                    }else
                        canLoadMore = false;
                }else{
                    // A missing or empty data array ends paging; on refresh it also empties the
                    // list so stale items are not shown.
                    if(isRefresh){
                        newsList.clear();
                    }
                    canLoadMore = false;
                }
                // Runs for every success, including empty results, so the view reflects a cleared
                // list too.
                adapter.setDataList(newsList);
            }

            @Override
            public void onError(Request request, Exception error) {
                RecyclerViewStateUtils.setFooterViewState(recyclerView,LoadingFooter.State.NetWorkError);
                swipeRefreshLayout.setRefreshing(false);
                // After a network error no further pages load until a refresh sets canLoadMore
                // back to true.
                canLoadMore = false;
                Toast.makeText(ActivityArticles.this, R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Request request, JSONObject object) {
                RecyclerViewStateUtils.setFooterViewState(recyclerView,LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more rolls currentPage back so the next scroll retries the same
                // page; a failed refresh stays on page 1.
                if(!isRefresh){
                    currentPage--;
                }
                Utils.toastError(ActivityArticles.this, "" + object.optString("info"));
            }

            @Override
            public void onBind(Request request, JSONObject object) {
                Intent intent = new Intent(ActivityArticles.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    private void initView(){
        id = getIntent().getIntExtra("id", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only 0 and 1 get their own titles; every other value, including 2, gets the third
        // category's titles.
        if(id == 0){
            titleName = "教育新闻详情";
            toolbar_title.setText("教育新闻");
        }else if(id == 1){
            titleName = "最新活动详情";
            toolbar_title.setText("最新活动");
        }else{
            titleName = "名师来帮你详情";
            toolbar_title.setText("名师来帮你");
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new EducationNewsAdapter(this);
        adapter.setListener(this);
        newsList = new ArrayList<>();
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);

        // The first load is a refresh, so currentPage starts at 1; the list is attached empty
        // right away and filled when the response arrives.
        requestData(true);
        adapter.setDataList(newsList);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh", "onRefresh");
                requestData(true);
            }
        });
    }

    @Override
    public void onAdapterViewClick(View view, int position) {
        // Ignores positions outside newsList, so a stale position cannot index past the list.
        if (newsList != null && newsList.size() > position) {
            News model = newsList.get(position);
            Intent intent = new Intent(ActivityArticles.this, WebViewActivity.class);
            intent.putExtra("title", titleName);
            intent.putExtra("url", model.getDataUrl());
            // The share model reuses the article's title, summary and URL; the fourth value is
            // left null.
            intent.putExtra("shareModel", new ShareModel(model.getTitle(), model.getSummary(), model.getDataUrl(), null));
            startActivity(intent);
        }
    }
}
