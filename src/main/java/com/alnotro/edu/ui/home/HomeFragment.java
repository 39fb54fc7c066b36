/*
 * Home tab with a banner carousel at the top and four shortcut buttons below it. The view is built
 * once and reused. onResume asks the server for banners until a non-empty list has been stored in
 * bannerList, and after that sends no more requests. When banners arrive, sendRequest fills the
 * ImageAdapter, gives the flow view its page count, attaches the dot indicator and starts
 * auto-scrolling. One shortcut switches the host's pager through mListener, and the other three
 * start activities.
 */
package com.alnotro.edu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.home.ImageAdapter;
import com.alnotro.edu.entity.home.Banner;
import com.alnotro.edu.ui.common.BaseHomeFragment;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.view.InterceptViewFlow;
import com.alnotro.edu.utils.HttpRequestHelper;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;

public class HomeFragment extends BaseHomeFragment implements View.OnClickListener {
    private View                        rootView;
    private RelativeLayout              view_pager_layout;
    private InterceptViewFlow           viewFlow;            //banner
    private CircleFlowIndicator         circleFlowIndicator; //banner 的原点指示器
    private ImageAdapter                adapter;

    private LinearLayout clasImg;
    private LinearLayout resourceImg;
    private LinearLayout teamImg;
    private LinearLayout searchImg;

    /**
     * Null until the first non-empty banner response; its size sets the page count of viewFlow.
     */
    private List<Banner> bannerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the adapter, listeners and loaded banners when the view
        // is requested again, so inflation and setup happen only once.
        if(rootView != null)
            return rootView;
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);

        view_pager_layout = (RelativeLayout)rootView.findViewById(R.id.view_pager_layout);

        clasImg = (LinearLayout)rootView.findViewById(R.id.main_class);
        resourceImg = (LinearLayout)rootView.findViewById(R.id.main_resource);
        teamImg = (LinearLayout)rootView.findViewById(R.id.main_team);
        searchImg = (LinearLayout)rootView.findViewById(R.id.main_search);

        clasImg.setOnClickListener(this);
        resourceImg.setOnClickListener(this);
        teamImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);


        adapter = new ImageAdapter(getActivity());
        viewFlow = (InterceptViewFlow) rootView.findViewById(R.id.viewflow);
        // The adapter starts empty at position 0; pages appear only after setCount is called from
        // sendRequest.
        viewFlow.setAdapter(adapter,0);
        circleFlowIndicator = (CircleFlowIndicator) rootView.findViewById(R.id.viewflowindic);

        // viewFlow receives the ViewPager from mListener.onObtainViewPager() only when a listener
        // is attached at this point.
        if(mListener != null){
            viewFlow.setViewPager(mListener.onObtainViewPager());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


        // The empty branch means nothing happens once banners are loaded. Otherwise a request is
        // sent, and because errors and failures are ignored, each return to this fragment tries
        // again.
        if (bannerList != null && bannerList.size() > 0) {
        } else {
            sendRequest();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_class:
                // Index 2 is passed to the host as it is; this button starts no activity of its
                // own.
                mListener.onSwitchPagerFragment(2);

                break;
            case R.id.main_resource: {
                Intent intent = new Intent(getActivity(), ResourcesCenterActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.main_team: {
                Intent intent = new Intent(getActivity(), MasterTeamActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.main_search: {
                Intent intent = new Intent(getActivity(), BranchSchoolInquiryActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    private void sendRequest() {
        String url = HttpRequestHelper.PageFirstGetBanner;

        OkHttpHelper.postJsonAsyn(url, null, new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject response, Request request) {
                LLog.d("", "" + response.toString());
                // A missing or empty "data" array leaves bannerList unchanged, so the next
                // onResume requests again.
                JSONArray data = response.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Banner>>(){}.getType();
                    bannerList = gson.fromJson(data.toString(), type);

                    // Width and height are read from the banner container at the moment the
                    // response arrives and are passed to the adapter along with the list.
                    adapter.setData(bannerList, view_pager_layout.getWidth(), view_pager_layout.getHeight());
                    // The count comes from bannerList.size(), so four banners give four pages for
                    // the indicator to draw.
                    viewFlow.setCount(bannerList.size());
                    viewFlow.setFlowIndicator(circleFlowIndicator);
                    // Pages advance automatically every 3000 ms.
                    viewFlow.startAutoFlow(3000);
                }
            }

            @Override
            public void onFailed(Request request, JSONObject response) {
            }

            @Override
            public void onBind(Request request, JSONObject response) {
                // The response can arrive after the fragment is detached, and
                // Fragment.startActivity throws when there is no host activity, so the redirect to
                // BindNumActivity is skipped in that case.
                if (isAdded()) {
                    Intent intent = new Intent(getActivity(), BindNumActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
