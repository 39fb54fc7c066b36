/*
 * Shows a paged, filterable list of courses in a RecyclerView with pull-to-refresh and load-more,
 * topped by a four-tab filter bar whose tabs open a drop-down popup of options. onResume requests
 * the first page and fires four asynchronous requests that fill the grade, class-type, subject and
 * project option lists. Picking a popup row stores that filter id, relabels the tab and reloads
 * page 1 through requestData and getDataList. The paging fields currentPage, isRefresh and
 * canLoadMore are shared by the refresh listener, the endless-scroll listener and the list request
 * callbacks. Row taps from the adapter either open a detail screen or toggle the course's
 * favourite state on the server and then patch the matching model in infoModels.
 */
package com.alnotro.edu.ui.classcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.classcenter.ClassCenterAdapter;
import com.alnotro.edu.adapter.classcenter.PopupWindowAdapter;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.common.BaseHomeFragment;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.RecyclerViewStateUtils;
import com.alnotro.edu.utils.Utils;
import com.alnotro.edu.view.LoadingFooter;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 *
 * 班级中心Fragment
 */

public class ClassCenterFragment extends BaseHomeFragment implements AdapterViewClickListener,
        TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Log tag for LLog output. It is separate from the lowercase tag field, which holds the index
     * string of the tab last passed to a tab callback.
     */
    private static final String Tag = "ClassCenterFragment";

    /**侧边栏按钮组件*/
    private TextView textView1, textView2, textView3, textView4;

    /**tabLayout宿主对象*/
    private TabLayout class_category_tabLayout;

    /**
     * gradeInfo, classInfo, subjectInfo and itemInfo hold the popup options for tabs "0" to "3".
     * infoModels holds the course rows the adapter shows. allInfo is the single list that backs
     * the popup adapter and is refilled from one of the four each time the popup is shown.
     */
    private ArrayList<ClassInfoModel> gradeInfo, classInfo, subjectInfo, itemInfo, infoModels, allInfo;
    /**
     * Built in onCreateView around the selector layout, full width and 250dp high, and reused for
     * every tab.
     */
    private PopupWindow classTypePopWindow = null;

    /**
     * Holds the allInfo list that is handed to it in onCreateView and handed again on every
     * showPopupWindows call.
     */
    private PopupWindowAdapter popupWindowAdapter;

    /**RecyclerView管理*/
    private RecyclerView recyclerView;
    /**
     * Wraps the course adapter so that RecyclerViewStateUtils can attach and switch a
     * LoadingFooter below the rows.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private ClassCenterAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**当前页面数*/
    private int currentPage = 1;
    /**总页面数*/
    private int totalPage;
    /**是否为刷新操作*/
    protected boolean isRefresh = true;
    /**还有无更多更新*/
    protected boolean canLoadMore = true;

    /**本页面根视图*/
    private View rootView;

    /**tabLayout高度*/
    private int tabLayouteight;

    /**切页、标题切换*/
    private String tag;
    /**
     * Used only to dismiss the host's progress dialog in the filter-list callbacks, and each of
     * those calls is null-checked.
     */
    private MainBottomTabActivity parentActivity;

    /**
     * Strip in the popup whose height is set to the tab bar's measured height in showPopupWindows.
     * Because the popup is also shifted up by that same height, this strip lines up over the tab
     * bar.
     */
    private LinearLayout popuLine;

    /**查询数据*/

    private String gradeId = "0", classId = "0", subjectId = "0", itemId = "0";

    /**
     * Lists the current filter's options; its item clicks go to classListListener.
     */
    private ListView popListView = null;
    /**标题状态显示*/
    private String titleName = null, popId = null;

    /**收藏相关*/
    private String memberShipId;
    /**
     * CourseCollectId of the row last tapped for a favourite action, sent by CancleCollection to
     * delete that favourite record.
     */
    private String collectionid;
    /**
     * Course id of the row last tapped for a favourite action. The success callbacks read it back
     * to find which rows to update.
     */
    private String kcid;

    /**
     * onAttach()方法在Fragment与Activity发生关联时调用。可以用来在Fragment中通过getActivity()方法获取当前FragmentActivity的实例。
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        // Calls the base class first, so that getActivity() already returns the host on the next
        // line.
        super.onAttach(context);
        // The host must be a MainBottomTabActivity, or this cast throws a ClassCastException.
        parentActivity = (MainBottomTabActivity) getActivity();
    }

    /**
     * 在onCreateView()方法中完成了Fragment布局的初始化。在Activity中可以通过findViewById()方法获取到Fragment布局中的控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view when the fragment's view is requested again, so inflation,
        // adapter setup and listener wiring run once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_class_center, container, false);
        initTabLayout(rootView);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The popup content is inflated with no parent. Its four text buttons get their click
        // listeners later, in onResume.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.classcenter_selector_popu, null);
        textView1 = (TextView) view.findViewById(R.id.text1);
        textView2 = (TextView) view.findViewById(R.id.text2);
        textView3 = (TextView) view.findViewById(R.id.text3);
        textView4 = (TextView) view.findViewById(R.id.text4);
        popuLine = (LinearLayout) view.findViewById(R.id.pop_linear);
        popListView = (ListView) view.findViewById(R.id.popListView);
        adapter = new ClassCenterAdapter(getActivity());
        adapter.setListener(this);
        infoModels = new ArrayList<ClassInfoModel>();
        classInfo = new ArrayList<ClassInfoModel>();
        gradeInfo = new ArrayList<ClassInfoModel>();
        itemInfo = new ArrayList<>();
        allInfo = new ArrayList<>();
        subjectInfo = new ArrayList<>();
        popupWindowAdapter = new PopupWindowAdapter(getActivity());
        popListView.setAdapter(popupWindowAdapter);
        // The popup adapter keeps this same allInfo list object; showPopupWindows refills it in
        // place instead of replacing it.
        popupWindowAdapter.setData(allInfo);
        popListView.setOnItemClickListener(new classListListener());
        /***初始化recyclerView*/
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // A vertical LinearLayoutManager is attached before the adapter so the list can lay out as
        // soon as rows arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(headerFooterAdapter);
        // mOnScrollListener is a field initializer, so it already exists by the time onCreateView
        // runs.
        recyclerView.addOnScrollListener(mOnScrollListener);


        totalPage = 10;
        // This value is replaced by 1 when onResume calls requestData(true) before the first list
        // request.
        currentPage = 0;

        /**RecyclerView刷新事件*/
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh", "onRefresh");
                // Resets to page 1 and marks the request as a refresh, so its reply replaces
                // infoModels instead of appending to it.
                requestData(true);
                // Runs right after the asynchronous request is sent, so the reply's own
                // canLoadMore value, set in getDataList, wins over this one.
                canLoadMore = true;
            }
        });

        // Width matches the parent and the height is 250dp, converted to pixels by Utils.dip2px.
        classTypePopWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(250, getActivity()));

        // A non-null background lets outside touches dismiss a PopupWindow on older Android
        // releases, working together with setOutsideTouchable below.
        classTypePopWindow.setBackgroundDrawable(new BitmapDrawable());
        classTypePopWindow.setOutsideTouchable(true);
        // Focusable lets the popup take key events and lets the back key close it.
        classTypePopWindow.setFocusable(true);
        return rootView;
    }

    /**
     * 加载数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Copied on every resume, so a login finished on another screen is picked up on return.
        // onAdapterViewClick checks this copy to decide whether to send the user to registration.
        memberShipId = Constant.memberShipId;
        //查询数据列表
        requestData(true);
        // The four option lists are fetched again on every resume. The replies may arrive in any
        // order, and each one fills its own list.
        initData();
        // Setting the same listener on each resume simply replaces the previous one.
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);
    }

    /**
     * Stores a title and an id and reloads page 1; requestData(true) resets the paging state
     * first.
     */
    public void changeTitleName(String titleName, String popId) {
        this.titleName = titleName;
        this.popId = popId;
        requestData(true);
        LLog.d(Tag, "当前titleName----->" + titleName);
        LLog.d(Tag, "当前titleID----->" + popId);
    }


    /**
     * Sends four POSTs with no body, for class types, grades, subjects and projects. Each reply's
     * "data" array is mapped into ClassInfoModel rows, with Id going to popId, Name to popName and
     * Type to popType. Each callback dismisses the host's progress dialog.
     */
    private void initData() {

        String url = HttpRequestHelper.GetAllClassType;
        OkHttpHelper.postJsonObjectAsyn(url, null, new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                String status = object.optString("status");
                JSONArray data = object.optJSONArray("data");
                ArrayList<ClassInfoModel> list = new ArrayList<>();
                // Only a non-empty array replaces classInfo; an empty or missing array leaves the
                // previous options in place.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject all = data.optJSONObject(i);
                        String popid = all.optString("Id");
                        String name = all.optString("Name");
                        ClassInfoModel classInfoModel = new ClassInfoModel();
                        classInfoModel.setPopName(name);
                        classInfoModel.setPopId(popid);
                        classInfoModel.setPopType(all.optString("Type"));
                        list.add(classInfoModel);
                    }
                    // Clearing and refilling keeps the same list object, which onTabReselected and
                    // isTabSelected pass to showPopupWindows.
                    classInfo.clear();
                    classInfo.addAll(list);
                }


            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {

            }
        });


        String url2 = HttpRequestHelper.GetAllGrade;
        OkHttpHelper.postJsonObjectAsyn(url2, null, new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                String status = object.optString("status");
                JSONArray data = object.optJSONArray("data");
                ArrayList<ClassInfoModel> list = new ArrayList<>();
                // As with class types, an empty or missing array keeps the old grade options.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject all = data.optJSONObject(i);
                        String popid = all.optString("Id");
                        String name = all.optString("Name");
                        ClassInfoModel classInfoModel = new ClassInfoModel();
                        classInfoModel.setPopName(name);
                        classInfoModel.setPopId(popid);
                        classInfoModel.setPopType(all.optString("Type"));
                        list.add(classInfoModel);
                    }
                    gradeInfo.clear();
                    gradeInfo.addAll(list);
                }


            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {

            }
        });

        String url3 = HttpRequestHelper.GetAllSubject;
        OkHttpHelper.postJsonObjectAsyn(url3, null, new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                String status = object.optString("status");
                JSONArray data = object.optJSONArray("data");
                ArrayList<ClassInfoModel> list = new ArrayList<>();
                // Subject options are replaced only when at least one record arrives.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject all = data.optJSONObject(i);
                        String popid = all.optString("Id");
                        String name = all.optString("Name");
                        ClassInfoModel classInfoModel = new ClassInfoModel();
                        classInfoModel.setPopName(name);
                        classInfoModel.setPopId(popid);
                        classInfoModel.setPopType(all.optString("Type"));
                        list.add(classInfoModel);
                    }
                    subjectInfo.clear();
                    subjectInfo.addAll(list);
                }

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                // A bind response here opens BindNumActivity; the class-type and grade callbacks
                // leave onBind empty.
                Intent intent = new Intent(getActivity(), BindNumActivity.class);
                startActivity(intent);
            }
        });

        String url4 = HttpRequestHelper.GetAllProject;
        OkHttpHelper.postJsonObjectAsyn(url4, null, new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
                String status = object.optString("status");
                JSONArray data = object.optJSONArray("data");
                ArrayList<ClassInfoModel> list = new ArrayList<>();
                // Project options feed the fourth tab, the one tagged "3".
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject all = data.optJSONObject(i);
                        String popid = all.optString("Id");
                        String name = all.optString("Name");
                        ClassInfoModel classInfoModel = new ClassInfoModel();
                        classInfoModel.setPopName(name);
                        classInfoModel.setPopId(popid);
                        classInfoModel.setPopType(all.optString("Type"));
                        list.add(classInfoModel);
                    }
                    itemInfo.clear();
                    itemInfo.addAll(list);
                }

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                if (parentActivity != null) {
                    parentActivity.dismissProgressDialog();
                }
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                Intent intent = new Intent(getActivity(), BindNumActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * 查询数据列表
     *
     * @param refresh
     */
    public void requestData(boolean refresh) {
        // A refresh restarts at page 1 and makes onSuccess replace the rows; any other call moves
        // to the next page and appends. For example, a refresh sends page 1, then two load-more
        // scrolls send pages 2 and 3. If page 3 comes back through onFailed, the page drops back
        // to 2, so the next scroll asks for page 3 again.
        if (refresh) {
            currentPage = 1;
            isRefresh = true;

        } else {
            ++currentPage;
            isRefresh = false;
        }
        // Whatever page value results is handed to getDataList, which sends it together with the
        // current filter ids.
        getDataList(currentPage);

    }

    /**
     * 初始化TabLayout
     *
     * @param rootView
     */
    private void initTabLayout(View rootView) {
        // The tab bar is looked up from the fragment's own layout, while the popup views come from
        // the separately inflated selector layout.
        class_category_tabLayout = (TabLayout) rootView.findViewById(R.id.class_category_tabLayout);
        tabLayouteight = class_category_tabLayout.getMeasuredHeight();
        // Four tabs are added, one per filter: grade, class type, subject and project.
        TabLayout.Tab tab1 = class_category_tabLayout.newTab();
        TabLayout.Tab tab2 = class_category_tabLayout.newTab();
        TabLayout.Tab tab3 = class_category_tabLayout.newTab();
        TabLayout.Tab tab4 = class_category_tabLayout.newTab();

        class_category_tabLayout.addTab(tab1);
        class_category_tabLayout.addTab(tab2);
        class_category_tabLayout.addTab(tab3);
        class_category_tabLayout.addTab(tab4);

        // Each tab gets a custom view tagged with its index as a string. The "0" to "3" tag is
        // what the callbacks use to pick the option list and the filter id for that tab.
        for (int i = 0; i < class_category_tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = class_category_tabLayout.getTabAt(i);
            if (tab != null) {
                View view = classCagegoryTabView(getActivity(), i);
                view.setTag("" + i);
                // The first tab starts with the selected background, the last with the "full"
                // unselected one, and the middle tabs with the "wrap" unselected one.
                // isTabSelected uses the same split.
                if (i == 0) {
                    //设置默认选中的tab
                    view.setBackgroundResource(R.drawable.class_tabbar_select);

                } else if (i == class_category_tabLayout.getTabCount() - 1) {
                    //设置最后一个tab的显示
                    view.setBackgroundResource(R.drawable.class_tabbar_unselect_full);
                } else {
                    //其他tab的显示
                    view.setBackgroundResource(R.drawable.class_tabbar_unselect_wrap);
                }
                tab.setCustomView(view);

                //临时获取tab的高度
                int allTabLayoutHeight = view.getMeasuredHeight();
                int tabLayoutHeight = view.getHeight();

                // These measured values are only logged and play no part in sizing the popup.
                LLog.d(Tag, "view.getMeasuredHeight()高度------------->" + view.getMeasuredHeight());
                LLog.d(Tag, "view.getHeight高度------------->" + view.getLayoutParams().height);
            }
        }

        // The listener is attached after the tabs are added. Adding the first tab selects it
        // automatically, so attaching earlier would open the popup during setup.
        class_category_tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * tab被选择时回调的方法
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A newly selected tab updates its background and opens the popup with that tab's options.
        isTabSelected(tab, true);
    }


    /**
     * tab没被选中时会回调的方法
     *
     * @param tab
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // A tab losing selection only gets its unselected background back.
        isTabSelected(tab, false);
    }


    /**
     * tab被重复选择时回调的方法
     *
     * @param tab
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the tab that is already selected reopens the popup. This is the only tab-bar
        // path to the grade options while tab 0 is still the initial selection.
        View view = tab.getCustomView();
        tag = view.getTag().toString();
        // initTabLayout set the tag to the index string, so parsing yields 0 to 3.
        int current = Integer.parseInt(tag);
        // Moves the indicator to this tab with no offset and updates the selected text state.
        class_category_tabLayout.setScrollPosition(current, 0f, true);
        if (tag.equals("0")) {
            showPopupWindows(class_category_tabLayout, gradeInfo);
        } else if (tag.equals("1")) {
            showPopupWindows(class_category_tabLayout, classInfo);
        } else if (tag.equals("2")) {
            showPopupWindows(class_category_tabLayout, subjectInfo);
        } else if (tag.equals("3")) {
            showPopupWindows(class_category_tabLayout, itemInfo);
        }
    }

    /**
     * 具体的逻辑
     *
     * @param tab
     * @param isSelected
     */
    private void isTabSelected(TabLayout.Tab tab, boolean isSelected) {
        // Both branches write the shared tag field. Because onClick unselects the three other tabs
        // before selecting the target, tag ends on the target's index.
        View view = tab.getCustomView();
        LLog.d("dasdasdfa", "---------->" + view);
        tag = view.getTag().toString();
        int current = Integer.parseInt(tag);
        if (isSelected) {
            // Moves the indicator to the tab before its popup is opened.
            class_category_tabLayout.setScrollPosition(current, 0f, true);
            if (tag.equals("0")) {
                showPopupWindows(class_category_tabLayout, gradeInfo);
            } else if (tag.equals("1")) {
                showPopupWindows(class_category_tabLayout, classInfo);
            } else if (tag.equals("2")) {
                showPopupWindows(class_category_tabLayout, subjectInfo);
            } else if (tag.equals("3")) {
                showPopupWindows(class_category_tabLayout, itemInfo);
            }
            // The selected background is set after the popup opens, for any of the four tabs.
            view.setBackgroundResource(R.drawable.class_tabbar_select);
        } else {
            // Passing false leaves the selected text state unchanged while the indicator moves.
            class_category_tabLayout.setScrollPosition(current, 0f, false);
            // With four tabs this compares against "3", so only the last tab gets the "full"
            // unselected background.
            if (tag.equals((class_category_tabLayout.getTabCount() - 1) + "")) {
                view.setBackgroundResource(R.drawable.class_tabbar_unselect_full);
            } else {
                view.setBackgroundResource(R.drawable.class_tabbar_unselect_wrap);
            }
        }
    }


    /**
     * Inflates one custom tab view with no parent and sets its label from its position. A position
     * outside 0 to 3 keeps the text the layout already has.
     */
    public View classCagegoryTabView(Context context, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.class_category_custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.textView);
        switch (position) {
            case 0:
                tv.setText("年级");
                break;
            case 1:
                tv.setText("班型");
                break;
            case 2:
                tv.setText("科目");
                break;
            case 3:
                tv.setText("项目");
                break;
        }

        return v;
    }


    /**
     * 在TabLayout位置弹出筛选列表
     */
    private void showPopupWindows(View view, ArrayList<ClassInfoModel> list) {
        // The popup's top strip is sized to the tab bar's unconstrained measured height on every
        // show, before the popup is displayed.
        LLog.d("sssssssss", "" + getTabHeight());
        ViewGroup.LayoutParams params = popuLine.getLayoutParams();
        params.height = getTabHeight();
        popuLine.setLayoutParams(params);

        // In the flow shown, the popup already exists from onCreateView, so this branch does not
        // run there.
        if (classTypePopWindow == null) {
            classTypePopWindow = new PopupWindow();
        }
        // The options are copied into allInfo, the list the adapter holds. A null or empty source
        // list gives an empty popup.
        if (allInfo == null) {
            allInfo = new ArrayList<>();
        } else {
            allInfo.clear();
        }
        if (list != null && list.size() > 0) {
            allInfo.addAll(list);
        }
        // If the popup is already open, for example when the user switches tabs with its text
        // buttons, only its list content changes and it is not shown again.
        if (!classTypePopWindow.isShowing()) {
            // The negative vertical offset of one tab height puts the popup's top over the tab bar
            // instead of just below it.
            classTypePopWindow.showAsDropDown(view, 0, -getTabHeight());
        }
        popupWindowAdapter.setData(allInfo);
        popupWindowAdapter.notifyDataSetChanged();

    }

    /**
     * 获取TapLayout高度
     *
     * @return
     */
    public int getTabHeight() {
        // Both measure specs are UNSPECIFIED with size 0, so the tab bar reports the height it
        // wants with no limits. This works even before a layout pass has run.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        class_category_tabLayout.measure(w, h);
        int height = class_category_tabLayout.getMeasuredHeight();
        class_category_tabLayout.getMeasuredWidth();

        return height;
    }


    /**
     * The adapter reports the tapped child view; its tag, "detail" or "collection", picks the
     * action. The position indexes infoModels, the same list given to the adapter through
     * setDataList.
     */
    @Override
    public void onAdapterViewClick(View view, int position) {
        String tag = view.getTag().toString();
        if ("detail".equals(tag)) {
            Context context = getActivity();
            if (context != null) {
                Intent intent = new Intent(context, ClassDetailActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable takes a Serializable, so ClassInfoModel must implement it for
                // this call to compile.
                bundle.putSerializable("details", infoModels.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } else if ("collection".equals(tag)) {
            // A null or empty member id sends the user to RegisterActivity, and no favourite
            // request is made.
            if("".equals(memberShipId)||memberShipId==null){
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
            }else{
                // Remembers both ids before the request, because the asynchronous callbacks look
                // up the row through kcid.
                String collection = infoModels.get(position).getIsCollect();
                collectionid = infoModels.get(position).getCourseCollectId();
                kcid = infoModels.get(position).getId();
                // IsCollect "0" adds a favourite using the course id; any other value deletes the
                // favourite using the row's CourseCollectId.
                if("0".equals(collection)){
                    Collection(Constant.memberShipId,kcid);
                }else{
                    CancleCollection(Constant.memberShipId,collectionid);
                }
            }

        }
    }

    /**
     * Posts the course id and the member id. On success, rows matching kcid are marked as
     * collected and the reply's "data" is stored as their CourseCollectId, so that a later tap can
     * cancel the favourite.
     */
    private void Collection(String memberShip,String id) {
        String url = HttpRequestHelper.PostCourseId;
        OkHttpHelper.postJsonObjectAsyn(url, HttpRequestHelper.postCourseId(id,memberShip), new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                // This value becomes the row's CourseCollectId, the id that CancleCollection later
                // sends.
                String data = object.optString("data");
                for (int i = 0; i < infoModels.size(); i++) {
                    if (kcid == infoModels.get(i).getId()) {
                        infoModels.get(i).setIsCollect("1");
                        infoModels.get(i).setCourseCollectId(data);
                    }
                }
                // Redraws every row so that the favourite icon reflects the new IsCollect value.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                String status = jsonObject.optString("status");
                String info = jsonObject.optString("info");
                String data = jsonObject.optString("data");
                // Shows the server's "info" text as the failure message.
                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                Intent intent = new Intent(getActivity(), BindNumActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Sends the favourite record id, not the course id, in the same postCourseId request shape. On
     * success, rows matching kcid are set back to IsCollect "0" and their CourseCollectId is left
     * as it was.
     */
    private void CancleCollection(String memberShip,String id) {
        String url = HttpRequestHelper.DeleteCourseCollect;
        OkHttpHelper.postJsonObjectAsyn(url, HttpRequestHelper.postCourseId(id,memberShip), new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                for (int i = 0; i < infoModels.size(); i++) {
                    if (kcid == infoModels.get(i).getId()) {
                        infoModels.get(i).setIsCollect("0");
                    }
                }
                // Redraws every row after the IsCollect change.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                String status = jsonObject.optString("status");
                String info = jsonObject.optString("info");
                String data = jsonObject.optString("data");
                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                Intent intent = new Intent(getActivity(), BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 侧边栏监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The four text buttons in the popup act as a copy of the tab bar. This popup only opens
        // from a tab callback, and that callback has already set tag. These branches call the
        // listener methods directly, so they change backgrounds, indicator position, popup content
        // and tag, but they do not select a tab in the TabLayout.
        switch (v.getId()) {
            case R.id.text1:
                if (tag.equals("0")) {
                    // Tapping the button for the tab already in use refreshes the popup with that
                    // tab's options.
                    onTabReselected(class_category_tabLayout.getTabAt(0));
                } else {
                    // The three other tabs are unselected first, and tab 0 is selected last, so
                    // tag ends as "0".
                    onTabUnselected(class_category_tabLayout.getTabAt(1));
                    onTabUnselected(class_category_tabLayout.getTabAt(2));
                    onTabUnselected(class_category_tabLayout.getTabAt(3));
                    onTabSelected(class_category_tabLayout.getTabAt(0));
                }
                break;
            case R.id.text2:
                if (tag.equals("1")) {
                    onTabReselected(class_category_tabLayout.getTabAt(1));
                } else {
                    onTabUnselected(class_category_tabLayout.getTabAt(0));
                    onTabUnselected(class_category_tabLayout.getTabAt(2));
                    onTabUnselected(class_category_tabLayout.getTabAt(3));
                    onTabSelected(class_category_tabLayout.getTabAt(1));
                }
                break;
            case R.id.text3:
                if (tag.equals("2")) {
                    onTabReselected(class_category_tabLayout.getTabAt(2));
                } else {
                    onTabUnselected(class_category_tabLayout.getTabAt(1));
                    onTabUnselected(class_category_tabLayout.getTabAt(0));
                    onTabUnselected(class_category_tabLayout.getTabAt(3));
                    onTabSelected(class_category_tabLayout.getTabAt(2));
                }
                break;
            case R.id.text4:
                if (tag.equals("3")) {
                    onTabReselected(class_category_tabLayout.getTabAt(3));
                } else {
                    onTabUnselected(class_category_tabLayout.getTabAt(1));
                    onTabUnselected(class_category_tabLayout.getTabAt(2));
                    onTabUnselected(class_category_tabLayout.getTabAt(0));
                    onTabSelected(class_category_tabLayout.getTabAt(3));
                }
                break;
        }
    }



    /************************************************* RecyclerView加载数据，下拉刷新 *****************************************************/
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        // Called by the endless-scroll listener when the list is scrolled to its end, to start
        // loading the next page.
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 底部Item布局
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // The footer stays Loading until getDataList's reply sets it back, so a second page
            // request for the same scroll is not sent.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@EndlessScroll", "the state is Loading, just wait..");
                return;
            }
            // canLoadMore is set by getDataList and is true only after a full page arrives. For
            // example, with a page size of 10, 10 rows allow another page, while 7 rows end paging
            // and show the TheEnd footer.
            if (canLoadMore) {
                //设定底部Item布局初始状态
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, AppManager.pageNumber, LoadingFooter.State.Loading, null);
                // Item已经加载完成 第一次显示底部Loading，第二次第三次等显示底部Item布局，执行到这里查询数据
                requestData(false);
            } else {
                //the end stat 底部Item此时的状态
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, AppManager.pageNumber, LoadingFooter.State.TheEnd, null);
            }
        }
    };


    /**
     * 查询Item
     *
     * @param currentPage
     */
    private void getDataList(final int currentPage) {

        String url = HttpRequestHelper.GetSelectCourse;
        // Posts the group id, the four filter ids (each "0" until a popup row is picked), the
        // page, the page size from AppManager.pageNumber and the member id.
        OkHttpHelper.postJsonObjectAsyn(url, HttpRequestHelper.getSelectCourse(Constant.groupId, gradeId, classId, subjectId, itemId, currentPage, AppManager.pageNumber, Constant.memberShipId), new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                //加载失败设置底部Item布局
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.NetWorkError);
                // On a network error the refresh spinner stops, and paging stays off until a
                // pull-to-refresh sets canLoadMore back to true.
                swipeRefreshLayout.setRefreshing(false);
                canLoadMore = false;
                Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            /**
             * 正常操作<br>
             * 刷新recyclerView操作
             *
             * @param object
             * @param request
             */
            @Override
            public void onSuccess(JSONObject object, Request request) {
                //设定底部Item布局为准备（初始）状态
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                // The footer and spinner are reset before parsing, so they are cleared even when
                // the page is empty.
                swipeRefreshLayout.setRefreshing(false);
                String status = object.optString("status");
                JSONArray data = object.optJSONArray("data");
                ArrayList<ClassInfoModel> list = new ArrayList<>();
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject info = data.optJSONObject(i);
                        ClassInfoModel classInfoModel = new ClassInfoModel();
                        classInfoModel.setId(info.optString("cId"));
                        classInfoModel.setTitle(info.optString("cTitle"));
                        // org.json's optDouble returns NaN and optInt returns 0 when a key is
                        // missing, so missing fees or counts reach the model as those values.
                        classInfoModel.setClassFee(info.optDouble("cCosts"));
                        classInfoModel.setLastMinge(info.optInt("cCount"));
                        classInfoModel.setMeterialFee(info.optDouble("BookChargeCosts"));
                        classInfoModel.setcGsId(info.optString("cGsId"));
                        classInfoModel.setcGId(info.optString("cGId"));
                        classInfoModel.setcSId(info.optString("cSId"));
                        classInfoModel.setcPId(info.optString("cPId"));
                        classInfoModel.setcOrder(info.optString("cOrder"));
                        classInfoModel.setcBeginDate(info.optString("cBeginDate"));
                        classInfoModel.setcEndDate(info.optString("cEndDate"));
                        classInfoModel.setcBeginTime(info.optString("cBeginTime"));
                        classInfoModel.setcEndTime(info.optString("cEndTime"));
                        classInfoModel.setcAddress(info.optString("cAddress"));
                        classInfoModel.setcSummary(info.optString("cSummary"));
                        classInfoModel.setcDetail(info.optString("cDetail"));
                        classInfoModel.setcStatus(info.optString("cStatus"));
                        classInfoModel.setcBuyCount(info.optString("cBuyCount"));
                        classInfoModel.setGroupSchoolName(info.optString("GroupSchoolName"));
                        classInfoModel.setGradeName(info.optString("GradeName"));
                        classInfoModel.setClassTypeName(info.optString("ClassTypeName"));
                        classInfoModel.setSubjectName(info.optString("SubjectName"));
                        classInfoModel.setProjectName(info.optString("ProjectName"));
                        classInfoModel.setBookChargeCosts(info.optString("BookChargeCosts"));
                        classInfoModel.setOldStudent(info.optString("OldStudent"));
                        classInfoModel.setNewStudent(info.optString("NewStudent"));
                        classInfoModel.setCourseIsDel(info.optString("CourseIsDel"));
                        classInfoModel.setCourseStatus(info.optString("CourseStatus"));
                        classInfoModel.setIsCollect(info.optString("IsCollect"));
                        classInfoModel.setCourseCollectId(info.optString("CourseCollectId"));
                        classInfoModel.setShareUrl(info.optString("ShareUrl"));
                        list.add(classInfoModel);
                    }
                    // A refresh replaces the rows and clears isRefresh, so the replies to later
                    // load-more requests append.
                    if (isRefresh) {
                        infoModels.clear();
                        infoModels.addAll(list);
                        isRefresh = false;
                    } else {
                        infoModels.addAll(list);
                    }
                    // 比较总的加载条数和每页显示条数
                    if (list.size() >= AppManager.pageNumber) {
                        // A page with fewer rows than the page size is treated as the last one.
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                } else {
                    // On a refresh, an empty reply clears the list, so a filter with no matches
                    // shows no old rows; on a load-more, the rows already shown stay.
                    if (isRefresh) {
                        infoModels.clear();
                    }
                    canLoadMore = false;
                }
                // The same infoModels object is handed over on each reply, after it has been
                // updated in place.
                adapter.setDataList(infoModels);
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more rolls the page back, so the next scroll asks for the same
                // page again. The qualified name is needed because the parameter currentPage
                // shadows the field.
                if (!isRefresh) {
                    ClassCenterFragment.this.currentPage -= 1;
                }
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                // A bind response on the list request opens BindNumActivity.
                Intent intent = new Intent(getActivity(), BindNumActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Handles taps on popup rows. Using tag, it stores the row's popId as one of the four filter
     * ids and puts the row's popName on that tab, then closes the popup and reloads page 1 with
     * the new filter set.
     */
    public class classListListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if ("0".equals(tag)) {
                gradeId = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopId();
                String tabName = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopName();
                TabLayout.Tab tab = class_category_tabLayout.getTabAt(0);
                // Assumes the root of the custom tab layout is the TextView itself, or this cast
                // throws.
                TextView t = (TextView) tab.getCustomView();
                t.setText(tabName);
            } else if ("1".equals(tag)) {
                classId = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopId();
                String tabName = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopName();
                TabLayout.Tab tab = class_category_tabLayout.getTabAt(1);
                TextView t = (TextView) tab.getCustomView();
                t.setText(tabName);
            } else if ("2".equals(tag)) {
                subjectId = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopId();
                String tabName = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopName();
                TabLayout.Tab tab = class_category_tabLayout.getTabAt(2);
                TextView t = (TextView) tab.getCustomView();
                t.setText(tabName);
            } else if ("3".equals(tag)) {
                itemId = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopId();
                String tabName = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopName();
                TabLayout.Tab tab = class_category_tabLayout.getTabAt(3);
                TextView t = (TextView) tab.getCustomView();
                t.setText(tabName);
            }
            // The popup is closed before the reload, so the new list shows with the filter bar
            // uncovered.
            if (classTypePopWindow.isShowing()) {
                classTypePopWindow.dismiss();
            }
            // Any exception thrown while starting the reload is printed and swallowed, so the
            // popup tap does not crash the screen.
            try {
                requestData(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
