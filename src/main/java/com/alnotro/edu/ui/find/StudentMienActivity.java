/*
 * Shows a paged, pull-to-refresh list of student showcase entries and opens each one in
 * WebViewActivity. initView wires the adapter through a header-and-footer wrapper and calls
 * requestData(true); pull-to-refresh repeats that, and scrolling to the end calls
 * requestData(false) while more pages remain. Both paths post the page number and page size to the
 * students endpoint, and the callback parses the data array with Gson, replaces or extends
 * studentMinelist, and derives canLoadMore from whether a full page arrived. The list,
 * currentPage, canLoadMore and isRefresh are shared by these paths.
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
import com.alnotro.edu.adapter.find.StudentMienAdapter;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.find.StudentMine;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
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
 * 学员风采
 */
public class StudentMienActivity extends AppCompatPresenterActivity implements AdapterViewClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * A single list instance shared with the adapter and used for click lookups; refresh clears
     * and refills it rather than replacing it.
     */
    private ArrayList<StudentMine> studentMinelist;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Wraps the adapter so the loading footer can be shown below the rows.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private StudentMienAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_mien);
        initView();
    }

    /**
     * Runs when the list is scrolled to its end.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A request in flight leaves the footer in Loading, so this guard prevents a second
            // request for the same page.
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (canLoadMore) {
                // The footer is set to Loading before the request, which is what the guard above
                // sees on the next scroll.
                RecyclerViewStateUtils.setFooterViewState(StudentMienActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                requestData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(StudentMienActivity.this, recyclerView, AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Refresh resets to page 1 and reopens paging; load-more advances currentPage first, so
     * sendRequest always asks for the page now stored. Example: after page 2 has loaded, the next
     * load-more requests page 3.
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
        // The request body is built from currentPage and AppManager.pageNumber as the page size;
        // the result arrives on one of the callbacks below.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetStudents, HttpRequestHelper.GetStudentsJsonObject(currentPage, AppManager.pageNumber), new OkHttpHelper.ResultCallback() {
            @Override
            public void onSuccess(JSONObject object, Request request) {
                // Every success returns the footer to Normal; TheEnd is only shown by the scroll
                // listener once canLoadMore is false.
                RecyclerViewStateUtils.setFooterViewState(recyclerView,LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                JSONArray array = object.optJSONArray("data");
                // A missing or empty data array ends paging and leaves the list as it was.
                if (array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    // TypeToken captures the generic List of StudentMine type that Gson needs,
                    // which a plain class literal cannot express.
                    Type type = new TypeToken<List<StudentMine>>(){}.getType();
                    List<StudentMine> gsonList = gson.fromJson(array.toString(), type);
                    // isRefresh decides replace versus append; it is cleared after a refresh so
                    // later pages append.
                    if(isRefresh){
                        studentMinelist.clear();
                        studentMinelist.addAll(gsonList);
                        isRefresh = false;
                    }else{
                        studentMinelist.addAll(gsonList);
                    }
                    // A full page means more may follow. Example with a page size of 10: 10 items
                    // keep canLoadMore true, 7 items set it false.
                    if (gsonList.size() >= AppManager.pageNumber) {
                        canLoadMore = true;
                    }else
                        canLoadMore = false;
                }else{
                    canLoadMore = false;
                }
                // Passes the same list object each time, so the adapter redraws from the updated
                // contents.
                adapter.setDataList(studentMinelist);
            }

            @Override
            public void onError(Request request, Exception error) {
                RecyclerViewStateUtils.setFooterViewState(recyclerView,LoadingFooter.State.NetWorkError);
                swipeRefreshLayout.setRefreshing(false);
                // With canLoadMore false, the next scroll to the end shows TheEnd until a
                // pull-to-refresh resets paging.
                canLoadMore = false;
                Toast.makeText(StudentMienActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Request request, JSONObject object) {
                // Only stops the spinner and shows the info text from the response; paging state
                // is left as it was.
                swipeRefreshLayout.setRefreshing(false);
                Utils.toastError(StudentMienActivity.this, "" + object.optString("info"));
            }

            @Override
            public void onBind(Request request, JSONObject object) {
                // Opens the number-binding screen.
                Intent intent = new Intent(StudentMienActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected Class getPresenterClass() {
        // No presenter is used, so the base class leaves presenter null.
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("学员风采");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new StudentMienAdapter(this);
        adapter.setListener(this);
        studentMinelist = new ArrayList<>();
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);

        // The request is asynchronous, so the empty list handed to the adapter next is what shows
        // until the callback fills it.
        requestData(true);
        adapter.setDataList(studentMinelist);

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
        // Ignores positions beyond the current list size.
        if (studentMinelist != null && studentMinelist.size() > position) {
            StudentMine model = studentMinelist.get(position);
            Intent intent = new Intent(StudentMienActivity.this, WebViewActivity.class);
            intent.putExtra("title", "学员风采详情");
            intent.putExtra("url", model.getDataUrl());
            // The entry's title, summary and link become the share content; no logo is passed.
            intent.putExtra("shareModel", new ShareModel(model.getsTitle(), model.getsSummary(), model.getDataUrl(), null));
            startActivity(intent);
        }
    }
}
