/*
 * Shows a paged list of MasterTeam items for one id in a swipe-to-refresh RecyclerView, whose
 * adapter is wrapped in a header/footer adapter so a loading footer can be shown. onCreateView
 * builds the views once, caches them in rootView and requests page 1. Pull-to-refresh calls
 * requestData(true), and the scroll listener calls requestData(false) at the list end while
 * canLoadMore is set. requestData updates the inherited currentPage, canLoadMore and isRefresh
 * fields before sendRequest posts asynchronously. The callbacks use isRefresh to replace or append
 * to infoModels, and set canLoadMore from the page size. Tapping a row opens that item in
 * WebViewActivity with share data.
 */
package com.alnotro.edu.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.home.MasterTeamAdapter;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.home.MasterTeam;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.ui.common.BasePagingFragment;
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

public class MasterTeamFragment extends BasePagingFragment implements
        AdapterViewClickListener {
    private MasterTeamAdapter adapter;

    /**
     * Rows from every page loaded so far; it is created in onCreateView and the same instance goes
     * to the adapter after each successful reply.
     */
    private ArrayList<MasterTeam> infoModels;

    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as a filter with every page request; it is also stored in the arguments so it survives
     * recreation.
     */
    private String id;

    /**
     * Cached so a second onCreateView call, for example when returning from the back stack, reuses
     * the same views and does not fetch page 1 again.
     */
    private View rootView;

    /**
     * RecyclerView的滑动监听
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A Loading footer means a page request is still outstanding; returning here keeps a
            // second scroll event from advancing currentPage again for the same page.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            if (canLoadMore) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                requestData(false);
            } else {
                // With canLoadMore cleared by a short page, an empty page or an error, the footer
                // shows TheEnd and no request is sent.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Used when the system recreates the fragment; id is then read back from the arguments in
     * onCreateView.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public MasterTeamFragment() {
        super();

    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public MasterTeamFragment(String id) {
        super();
        this.id = id;
        // Arguments are kept by the framework across recreation, unlike the id field.
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (null != rootView) {
            return rootView;
        } else {
            // A fragment that the system recreates with the no-arg constructor gets its id back here.
            if (getArguments() != null) {
                id = getArguments().getString("id");
            }
            rootView = inflater.inflate(
                    R.layout.default_swipe_recycler, container, false);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            adapter = new MasterTeamAdapter(getActivity());
            adapter.setListener(this);
            infoModels = new ArrayList<MasterTeam>();
            // The plain adapter is wrapped so RecyclerViewStateUtils can attach and switch the
            // footer view on this RecyclerView.
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(headerFooterAdapter);
            recyclerView.addOnScrollListener(mOnScrollListener);

            // Page 1 is requested only when the views are first built, not when the cached
            // rootView is returned.
            requestData(true);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d("onRefresh", "onRefresh");
                    requestData(true);
                }
            });

            return rootView;
        }
    }

    /**
     * Refresh resets to page 1 and re-enables paging; a load-more advances the page before the
     * request is sent. For example, after pages 1 and 2 currentPage is 2, so a scroll asks for
     * page 3.
     */
    public void requestData(boolean refresh) {
        if (refresh) {
            currentPage = 1;
            canLoadMore = true;
            isRefresh = true;
        } else {
            currentPage += 1;
            isRefresh = false;
        }

        sendRequest();
    }

    private void sendRequest() {

        // The callbacks below call getActivity() only while the fragment is added, since it is null
        // once the fragment is detached before the reply arrives.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetTeacher, HttpRequestHelper.getTeacherJsonObject(currentPage, AppManager.pageNumber, id), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                swipeRefreshLayout.setRefreshing(false);
                // Paging stays off after a network error until a refresh sets canLoadMore back to
                // true.
                canLoadMore = false;
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                JSONArray jsonArray = object.optJSONArray("data");
                // A missing or empty "data" array counts as no rows; see the else branch.
                if (jsonArray != null && jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<MasterTeam> at
                    // runtime so Gson can build MasterTeam objects.
                    Type listType = new TypeToken<List<MasterTeam>>() {
                    }.getType();
                    List<MasterTeam> gsonList = gson.fromJson(jsonArray.toString(), listType);

                    LLog.d("", "gsonList.size=" + gsonList.size());
                    if (isRefresh) {
                        infoModels.clear();
                        infoModels.addAll(gsonList);
                        // Cleared so later pages from scrolling are appended instead of replacing
                        // the list.
                        isRefresh = false;
                    } else {
                        infoModels.addAll(gsonList);
                    }

                    // A full page means more may follow. If AppManager.pageNumber were 10, a reply
                    // of 10 items keeps paging on, and 7 items turns it off.
                    if (gsonList.size() >= AppManager.pageNumber) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                } else {
                    // An empty reply to a refresh empties the list; an empty later page keeps the
                    // rows already shown.
                    if (isRefresh) {
                        infoModels.clear();
                    }
                    canLoadMore = false;
                }
                adapter.setDataList(infoModels);
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                // A failed page resets the footer and the page counter, so the next scroll asks for it again.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                if (!isRefresh) {
                    currentPage -= 1;
                }
                if (isAdded()) {
                    Utils.toastError(getActivity(), "" + jsonObject.optString("info"));
                }
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                // The fragment may be detached when the reply arrives, so the bind screen is
                // started only while it is added.
                if (isAdded()) {
                    Intent bindIntent = new Intent(getActivity(), BindNumActivity.class);
                    startActivity(bindIntent);
                }
            }
        });
    }

    /**
     * 点击事件跳转
     */
    @Override
    public void onAdapterViewClick(View view, int position) {
        Context context = getActivity();
        // The click is ignored once the fragment has no activity or when the position is outside
        // the loaded rows.
        if (null != context && null != infoModels && infoModels.size() > position) {
            MasterTeam model = infoModels.get(position);
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "名师团队详情");
            intent.putExtra("url", model.getDataUrl());
            // The share data reuses the item's title, summary and detail URL.
            intent.putExtra("shareModel", new ShareModel(model.gettTitle(), model.gettSummary(), model.getDataUrl(), null));
            context.startActivity(intent);
        }

    }

}
