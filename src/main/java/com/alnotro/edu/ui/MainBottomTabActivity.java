/*
 * Hosts the app's five main pages in a ViewPager driven by a bottom TabLayout, with a toolbar
 * whose title can drop down a list of group schools. Every tab change runs through onTabSelected,
 * which recolors the custom tab views, sets the toolbar title, arrow and menu item, and moves the
 * pager itself. The cart tab is gated on Constant.memberShipId and Constant.mStuNumber: when
 * either is empty, mHandler returns to the previous page and starts registration or number binding
 * for a result, and onActivityResult then restores the tabs. At creation, and whenever a
 * connectivity broadcast reports a connected network, initData loads the school nearest the stored
 * location (toolbar title and Constant.groupId) and the full school list for the popup.
 */
package com.alnotro.edu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.adapter.classcenter.PopupWindowAdapter;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.presenter.IPresenter;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;
import com.alnotro.edu.ui.common.BaseHomeFragment;
import com.alnotro.edu.ui.find.FindFragment;
import com.alnotro.edu.ui.home.HomeFragment;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.MineFragment;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.ui.shoppingcar.ShopCarEditActivity;
import com.alnotro.edu.ui.shoppingcar.ShoppingCarFragment;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own fragments' interaction listener, as the toolbar menu click listener and as the
 * tab selection listener. getPresenterClass returns null, so no presenter type is supplied.
 */
public class MainBottomTabActivity extends AppCompatPresenterActivity<IPresenter> implements BaseHomeFragment.OnFragmentInteractionListener, Toolbar.OnMenuItemClickListener, TabLayout.OnTabSelectedListener {
    /**
     * Dropdown shown under the toolbar title. onCreate builds it once around popListView.
     */
    private PopupWindow classTypePopWindow = null;
    private ListView popListView = null;
    private HomeFragment homeFragment;
    private ClassCenterFragment classCenterFragment;
    private ShoppingCarFragment shoppingCarFragment;
    private MineFragment mineFragment;
    private Toolbar toolbar;
    private TextView toolbar_title;

    /**
     * Index of the page actually shown. It is only written when a page is really displayed, so a
     * refused cart tap leaves it on the earlier page, which mHandler and onActivityResult return
     * to.
     */
    private int currentTabPosition;
    /**
     * Position of the last re-tapped tab, read through getTabCurrent. Only onTabReselected writes
     * it.
     */
    private int tag;
    private PopupWindowAdapter popupWindowAdapter;
    /**
     * School list filled by the second request in initData and handed to the popup adapter on each
     * open.
     */
    private ArrayList<ClassInfoModel> infoModels;
    private ArrayList<Shopcar> shopcarArrayList;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FindFragment findFragment;
    /**
     * School name picked in the popup. When non-empty, it wins over titleName on tabs 0 and 2.
     */
    private String presentTitle;
    private Double totalAccount;
    /**
     * Two back presses less than waitTime (1000 ms) apart exit the app; touchTime holds the time
     * of the last counted press.
     */
    private long waitTime = 1000;
    private long touchTime = 0;
    /**
     * School name from the location lookup. It stays null until that request succeeds.
     */
    private String titleName=null;
    /**
     * Last "isSwitchUi" extra seen by onNewIntent.
     */
    private String switchUi="";

    private NetworkChangeBroadcastReceiver networkChangeBroadcastReceiver;

    /**
     * Codes 1000 and 2000 come from the registration and binding screens that mHandler starts.
     * 1000 goes back to the page shown before the cart tap, and 2000 moves to tab 4. Both clear
     * the cart tab's highlight, since that tab was never shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1000:
                onTabSelected(tabLayout.getTabAt(currentTabPosition));
                onTabUnselected(tabLayout.getTabAt(3));
                break;
            case 2000:
                onTabSelected(tabLayout.getTabAt(4));
                onTabUnselected(tabLayout.getTabAt(3));
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar must become the support action bar before onCreateOptionsMenu inflates its
        // menu, because onTabSelected toggles that menu's first item.
        setContentView(R.layout.activity_main_bottom_tab);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        EducationFragmentPagerAdapter pagerAdapter = new EducationFragmentPagerAdapter(getSupportFragmentManager(), this);
        toolbar.setOnMenuItemClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the custom icon
        // views are attached after it, not before.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
        // onTabSelected moves the pager itself with setCurrentItem and can refuse the cart tab, so
        // every tab tap goes through this activity.
        tabLayout.setOnTabSelectedListener(this);
        // Keeps the tab indicator in step when the user swipes pages.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);
        viewPager.setCurrentItem(0);
        // The first tab is highlighted by hand, because the initial selection does not come
        // through onTabSelected.
        isTabSelected(tabLayout.getTabAt(0), true);
        popListView = (ListView) LayoutInflater.from(this).inflate(R.layout.classcenter_selector_listview, null);
        infoModels = new ArrayList<ClassInfoModel>();
        shopcarArrayList=new ArrayList<Shopcar>();
        popupWindowAdapter = new PopupWindowAdapter(this);
        popListView.setAdapter(popupWindowAdapter);
        classTypePopWindow = new PopupWindow(popListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup or the back key dismiss it.
        classTypePopWindow.setBackgroundDrawable(new BitmapDrawable());
        classTypePopWindow.setOutsideTouchable(true);
        classTypePopWindow.setFocusable(true);
        popListView.setOnItemClickListener(new classListListener());
        // Coordinates are read from EduApplication's static fields at this moment. The receiver
        // reads them again on each reload.
        Double longitude= EduApplication.longitude;
        Double latitude=EduApplication.latitude;
        initData(longitude,latitude);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        // CONNECTIVITY_CHANGE is a sticky broadcast, so registering can deliver the current state
        // at once and start a second initData.
        networkChangeBroadcastReceiver=new NetworkChangeBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeBroadcastReceiver,filter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume and replaces the previous one. Tapping the
        // title opens the school list only on tabs 0 and 2.
        toolbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos=tabLayout.getSelectedTabPosition();
                if(pos!=1&&pos!=3&&pos!=4){
                    showPopupWindows(toolbar_title);
                    LLog.d("MainBottom",""+pos);
                }
            }
        });
    }

    /**
     * Lets an incoming intent jump to the class center tab: only the exact extra value "1" does
     * so. Without extras, switchUi keeps its old value. With extras but no such key, getString
     * gives null and nothing switches.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extar=intent.getExtras();
        if(extar!=null){
            switchUi=extar.getString("isSwitchUi");
            LLog.d("isSwitchUi","isSwitchUi------------------>"+switchUi);
            if("1".equals(switchUi)){
                onTabSelected(tabLayout.getTabAt(2));
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Applies a school picked from the popup. It stores the name in presentTitle, overwrites
     * Constant.groupId with the school's id and retitles the toolbar. Among the five tabs, the
     * position check passes only for tab 2, and only then is the class center fragment told to
     * reload for that school.
     */
    public class classListListener implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presentTitle = ((ClassInfoModel) parent.getAdapter().getItem(position)).getPopName();
            String popId=((ClassInfoModel)parent.getAdapter().getItem(position)).getPopId();
            Constant.groupId=popId;
            LLog.d("PopupWindowAda","校区id------------------->"+Constant.groupId);
            toolbar_title.setText(presentTitle);
            int pos=tabLayout.getSelectedTabPosition();
            if (classTypePopWindow.isShowing()) {
                classTypePopWindow.dismiss();
            }
            if(pos!=0&&pos!=1&&pos!=3&&pos!=4&&classCenterFragment!=null){
                classCenterFragment.changeTitleName(presentTitle,popId);
            }
        }
    }

    /**
     * Exposes the tab bar so other code can reach the bottom view.
     */
    public View getBottomView(){
        return tabLayout;
    }

    public int getTabCurrent(){
        return tag;
    }


    /**
     * Refreshes shopcarArrayList from the cart fragment only while the cart tab is selected and
     * the fragment exists. Otherwise the previous list is kept; it starts empty.
     */
    public void getdata(){
        if(tabLayout.getSelectedTabPosition()==3&&shoppingCarFragment!=null){
            shopcarArrayList=shoppingCarFragment.data();
        }
    }


    @Override
    protected Class<? extends IPresenter> getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Hides the first menu item (shown again only for the cart) and unpaints the tab of the page
     * being left. The chosen tab is then handled by position. For example, on tab 1 with no
     * memberShipId, tapping tab 3 unpaints tab 1 and leaves tab 3 unpainted. currentTabPosition
     * stays 1 and message 100 is posted, so the handler repaints tab 1 and opens registration.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if(toolbar.getMenu().size()>0){
            toolbar.getMenu().getItem(0).setVisible(false);
        }
        isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
        if (tab.getPosition() == 0) {
            currentTabPosition = tab.getPosition();
            // A null or empty picked name falls back to titleName, which may still be null before
            // the location request succeeds.
            if(presentTitle!=null&&!presentTitle.equals("")){
                toolbar_title.setText(presentTitle);
            }else{
                toolbar_title.setText(titleName);
            }

            onToolBarTextDrawbleShow(true);
            isTabSelected(tab, true);
            viewPager.setCurrentItem(currentTabPosition);
        } else if (tab.getPosition() == 1) {
            currentTabPosition = tab.getPosition();
            toolbar_title.setText("发现");
            onToolBarTextDrawbleShow(false);
            isTabSelected(tab, true);
            viewPager.setCurrentItem(currentTabPosition);
        } else if (tab.getPosition() == 2) {
            currentTabPosition = tab.getPosition();
            onToolBarTextDrawbleShow(true);
            if(presentTitle!=null&&!presentTitle.equals("")){
                toolbar_title.setText(presentTitle);
            }else{
                toolbar_title.setText(titleName);
            }
            isTabSelected(tab, true);
            viewPager.setCurrentItem(currentTabPosition);
        } else if (tab.getPosition() == 3) {
            onToolBarTextDrawbleShow(false);
            toolbar_title.setText("购物车");
            if(toolbar.getMenu().size()>0){
                toolbar.getMenu().getItem(0).setVisible(true);
            }
            // Login gate first (empty memberShipId), then binding gate (empty mStuNumber). The
            // cart page is shown only when both values are set.
            if(Constant.memberShipId==null||"".equals(Constant.memberShipId)){
                isTabSelected(tab,false);
                // Posting to mHandler runs the redirect after this callback returns instead of
                // recursing into onTabSelected from inside the tab callback.
                mHandler.sendMessage(mHandler.obtainMessage(100));
            }else {
                if(Constant.mStuNumber==null||"".equals(Constant.mStuNumber)){
                    isTabSelected(tab,false);
                    mHandler.sendMessage(mHandler.obtainMessage(200));
                }else{
                    currentTabPosition = tab.getPosition();
                    isTabSelected(tab, true);
                    viewPager.setCurrentItem(currentTabPosition);
                }
            }
        } else if (tab.getPosition() == 4) {
            currentTabPosition = tab.getPosition();
            toolbar_title.setText("会员中心");
            onToolBarTextDrawbleShow(false);
            isTabSelected(tab, true);
            viewPager.setCurrentItem(currentTabPosition);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        isTabSelected(tab, false);
    }

    /**
     * A repeat tap on the selected tab arrives here, not in onTabSelected. For tab 3 it reruns the
     * same login and binding gate, so re-tapping the cart after a refusal checks again. The
     * position is recorded in tag for every tab.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        tag = tab.getPosition();
        LLog.d("MainBottomTabActivity", "onTabReselected---------->" + tag);
        if (tab.getPosition() == 3) {
            // Unpaints whichever page tab is current, since the cart may replace it below.
            isTabSelected(tabLayout.getTabAt(currentTabPosition), false);
            onToolBarTextDrawbleShow(false);
            toolbar_title.setText("购物车");
            if(toolbar.getMenu().size()>0){
                toolbar.getMenu().getItem(0).setVisible(true);
            }
            if(Constant.memberShipId==null||"".equals(Constant.memberShipId)){
                isTabSelected(tab,false);
                mHandler.sendMessage(mHandler.obtainMessage(100));
            }else {
                if(Constant.mStuNumber==null||"".equals(Constant.mStuNumber)){
                    isTabSelected(tab,false);
                    mHandler.sendMessage(mHandler.obtainMessage(200));
                }else{
                    currentTabPosition = tab.getPosition();
                    isTabSelected(tab, true);
                    viewPager.setCurrentItem(currentTabPosition);
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the toolbar menu whose item 0 onTabSelected shows only on the cart tab.
        getMenuInflater().inflate(R.menu.menu_shopcar, menu);
        return true;
    }

    /**
     * Paints a tab's custom view in the selected or normal color rather than testing selection. It
     * needs the custom view attached in onCreate.
     */
    private void isTabSelected(TabLayout.Tab tab, boolean mIsCurrentTabSelected) {
        if (mIsCurrentTabSelected) {
            View view = tab.getCustomView();
            view.setBackgroundColor(getResources().getColor(R.color.main_tab_selected_color));
        } else {
            View view = tab.getCustomView();
            view.setBackgroundColor(getResources().getColor(R.color.main_tab_bgcolor));
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Lets fragments reach the pager to change pages themselves.
     */
    @Override
    public ViewPager onObtainViewPager() {
        return viewPager;
    }

    /**
     * The down arrow marks a title that opens the school list. setBounds is required because
     * setCompoundDrawables draws with the drawable's own bounds, which would otherwise be empty.
     */
    @Override
    public void onToolBarTextDrawbleShow(boolean isShow) {
        if (isShow) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.iconfont_jiantou_down);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            toolbar_title.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            toolbar_title.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Pages 0 to 4 select that tab, -1 reruns the current tab, and any other value is ignored. The
     * cart gate still applies to page 3.
     */
    @Override
    public void onSwitchPagerFragment(int page) {
        switch (page) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                onTabSelected(tabLayout.getTabAt(page));
                break;
            case -1:
                onTabSelected(tabLayout.getTabAt(currentTabPosition));
                break;
        }
    }

    /**
     * Five fixed pages. Titles and icons are indexed by position, so both arrays must stay as long
     * as PAGE_COUNT.
     */
    public class EducationFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 5;
        private String tabTitles[] = new String[]{"首页", "发现", "课程中心", "购物车", "我的"};
        private int[] tabImages = new int[]{R.drawable.main_tab_icon_shouye, R.drawable.main_tab_icon_faxian, R.drawable.main_tab_icon_kechengzhongxin, R.drawable.main_tab_icon_gouwuche, R.drawable.main_tab_icon_geren};
        private Context context;

        public EducationFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Builds the icon-and-label view for one tab; position must lie within 0 to 4.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.main_custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.textView);
            tv.setText(tabTitles[position]);
            ImageView img = (ImageView) v.findViewById(R.id.imageView);
            img.setImageResource(tabImages[position]);
            return v;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Keeps each created fragment in the activity's fields so the activity can call into them
         * later (changeTitleName, data). FragmentPagerAdapter calls this only when its manager
         * holds no fragment for that position.
         */
        @Override
        public Fragment getItem(int position) {
            BaseHomeFragment fragment = null;
            switch (position) {
                case 0:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    }
                    fragment = homeFragment;
                    break;
                case 1:
                    if (findFragment == null) {
                        findFragment = new FindFragment();
                    }
                    fragment = findFragment;
                    break;
                case 2:
                    if (classCenterFragment == null) {
                        classCenterFragment = new ClassCenterFragment();
                    }
                    fragment = classCenterFragment;
                    break;
                case 3:
                    if (shoppingCarFragment == null) {
                        shoppingCarFragment = new ShoppingCarFragment();
                    }
                    fragment = shoppingCarFragment;
                    break;
                case 4:
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                    }
                    fragment = mineFragment;
                    break;
                default:
                    fragment = new HomeFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * The edit item hands the current cart list to ShopCarEditActivity as a serializable extra.
     * With an empty list nothing is started.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id=item.getItemId();
        switch (id){
            case R.id.menu_edit:
                getdata();
                Intent intent=new Intent(this,ShopCarEditActivity.class);
                Bundle list=new Bundle();
                list.putSerializable("shopcarArrayList",shopcarArrayList);
                intent.putExtras(list);
                if(shopcarArrayList!=null&&shopcarArrayList.size()>0){
                    startActivity(intent);
                }
                break;
        }
        return true;
    }


    /**
     * Starts two independent asynchronous POSTs whose replies can arrive in either order. The
     * first sets titleName, the toolbar title and Constant.groupId, the same field a popup pick
     * writes, so whichever runs later decides it. The second replaces the popup's school list.
     */
    private void initData(Double longitude,Double latitude){
        String url=HttpRequestHelper.GetGroupSchoolByLocation;
        OkHttpHelper.postJsonObjectAsyn(url, HttpRequestHelper.getLastSchool(longitude, latitude), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject result, Request request) {
                dismissProgressDialog();
                // The school object sits under "data". Its "Name" and "Id" are read with
                // optString.
                JSONObject groupSchool = result.optJSONObject("data");
                titleName = groupSchool.optString("Name");
                if(toolbar_title!=null){
                    toolbar_title.setText(titleName);
                }
                String id=groupSchool.optString("Id");
                Constant.groupId=id;
            }

            @Override
            public void onFailed(Request request, JSONObject result) {
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject result) {

            }
        });

        String url2=HttpRequestHelper.GetAllGroupSchool;
        OkHttpHelper.postJsonObjectAsyn(url2, null, new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject result, Request request) {
                // A missing or empty array leaves infoModels as it was, so the popup keeps showing
                // the previous schools.
                JSONArray array=result.optJSONArray("data");
                ArrayList<ClassInfoModel> list=new ArrayList<>();
                if(array!=null&&array.length()>0){
                    for(int i=0;i<array.length();i++){
                        JSONObject object=array.optJSONObject(i);
                        String popid=object.optString("Id");
                        String name=object.optString("Name");
                        ClassInfoModel classInfoModel=new ClassInfoModel();
                        classInfoModel.setPopName(name);
                        classInfoModel.setPopId(popid);
                        list.add(classInfoModel);
                    }
                    // The list is refilled in place rather than replaced, and showPopupWindows
                    // passes this same object to the adapter.
                    infoModels.clear();
                    infoModels.addAll(list);
                }
            }

            @Override
            public void onFailed(Request request, JSONObject result) {
            }

            @Override
            public void onBind(Request request, JSONObject result) {

            }
        });
    }

    /**
     * Hands the latest school list to the adapter on every open, and does nothing while the popup
     * is already showing.
     */
    private void showPopupWindows(View view) {
        if (classTypePopWindow == null) {
            classTypePopWindow = new PopupWindow();
        }
        if (!classTypePopWindow.isShowing()) {
            popupWindowAdapter.setData(infoModels);
            classTypePopWindow.showAsDropDown(view);
        }
    }


    /**
     * Consumes the back key, so onBackPressed never runs for it. touchTime starts at 0, so the
     * first press only shows the toast. A press at 5000 ms sets touchTime to 5000; one at 5600
     * (600 < 1000) exits; one at 6200 (1200 ≥ 1000) shows the toast again and resets.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(getApplicationContext(), R.string.exit_touch_two, Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            AppManager.getAppManager().AppExit(this);
            System.exit(0);
        }
        return true;
    }
        return super.onKeyDown(keyCode, event);
}

    /**
     * Reloads the school data when the network comes back. In effect it reloads when Wi-Fi is
     * connected, or when both states are known, Wi-Fi is not connected and mobile is. If the Wi-Fi
     * state is null, nothing reloads even with mobile connected. A disconnect changes nothing.
     */
    public class NetworkChangeBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State state=wifi==null?null:wifi.getState();
            NetworkInfo.State gstate=mobile==null?null:mobile.getState();
            if(state!=null&&gstate!=null&&NetworkInfo.State.CONNECTED!=state&&NetworkInfo.State.CONNECTED==gstate){
                Double longitude= EduApplication.longitude;
                Double latitude=EduApplication.latitude;
                initData(longitude,latitude);
            }else if((state==null||gstate==null)||(NetworkInfo.State.CONNECTED==state||NetworkInfo.State.CONNECTED==gstate)){
                if(state!=null&&NetworkInfo.State.CONNECTED==state){
                    Double longitude= EduApplication.longitude;
                    Double latitude=EduApplication.latitude;
                    initData(longitude,latitude);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(networkChangeBroadcastReceiver);
    }

    // 100: not logged in, open registration; 200: no student number, open binding
    private Handler mHandler=new Handler(){
        // Created on the main thread at field initialization, so messages run on the UI thread
        // after the posting tab callback. Both cases first return the display to
        // currentTabPosition, moving the indicator off the cart. They then start a screen for the
        // result codes that onActivityResult handles.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    onSwitchPagerFragment(currentTabPosition);
                    tabLayout.setScrollPosition(currentTabPosition,0,true);
                    Intent intent=new Intent(MainBottomTabActivity.this, RegisterActivity.class);
                    startActivityForResult(intent,1000);
                    break;
                case 200:
                    onSwitchPagerFragment(currentTabPosition);
                    tabLayout.setScrollPosition(currentTabPosition,0,true);
                    Intent bindNum=new Intent(MainBottomTabActivity.this, BindNumActivity.class);
                    // Extra "bindNum" set to "bind" is passed to BindNumActivity with request code
                    // 2000.
                    bindNum.putExtra("bindNum","bind");
                    startActivityForResult(bindNum,2000);
                    break;
            }
        }
    };


}
