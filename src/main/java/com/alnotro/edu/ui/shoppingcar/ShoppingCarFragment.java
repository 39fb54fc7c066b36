/*
 * Shows the signed-in member's shopping cart, lets the user tick courses while keeping a running
 * total, and starts checkout. onCreateView builds the views and adapter once, and every onResume
 * after that reloads the cart through initData, which resets the total and the select-all state.
 * Ticks come back through onAdapterCheckedChanged and the select-all button, and both change the
 * same checked flags on the Shopcar items in shopcarlists and the same totalAccount. The pay
 * button joins the checked cart IDs and calls orderData, which fetches the order summary and opens
 * SubmitOrderActivity for result code 263, which onActivityResult then handles.
 */
package com.alnotro.edu.ui.shoppingcar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.alnotro.edu.R;
import com.alnotro.edu.adapter.shoppingcar.ShopCarAdapter;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.Coupons;
import com.alnotro.edu.entity.shoppingcar.OrderPay;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.listener.AdapterViewClickListener;
import com.alnotro.edu.listener.OnShoppingCheckBoxListener;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassDetailActivity;
import com.alnotro.edu.ui.common.BaseHomeFragment;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车页面
 */

public class ShoppingCarFragment extends BaseHomeFragment implements OnShoppingCheckBoxListener, View.OnClickListener, AdapterViewClickListener {
    public static String bind = "";
    private Button all_checkBtn;
    private RecyclerView recyclerView;
    private ShopCarAdapter shopCarAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    private ArrayList<Shopcar> shopcarlists;
    private ArrayList<Coupons> favlists;
    private RelativeLayout check;
    private View rootView;
    /**
     * True means the next tap on the select-all button selects every item, and false means it
     * clears them all. It starts true and is set back to true after each successful cart load.
     */
    private boolean isCheckAll = true;
    private TextView total_price;
    private LinearLayout noData;

    private LinearLayout car_data;
    private RelativeLayout Line6;
    private Button gopay;
    /**
     * Comma-separated cart IDs of the checked items, with a trailing comma, rebuilt on each pay
     * tap before it is passed to orderData.
     */
    private String shopids;
    private TextView toolbar_text;
    private TextView btn_agreement;
    private int size;
    private int oksize;
    /**
     * 优惠券/代金券、订单信息
     */
    private OrderPay orderPay;
    /**
     * Running sum of the prices of checked items, rounded to two decimals by get2Double after
     * every change.
     */
    private double totalAccount;
    /**
     * Price of the item most recently added to or taken from totalAccount, kept only as a working
     * value.
     */
    private double currentAccount;
    private AdapterViewClickListener listener;
    private MainBottomTabActivity parentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a MainBottomTabActivity, or it throws ClassCastException.
        // The progress-dialog calls and the tab check in initData go through this reference.
        parentActivity = (MainBottomTabActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is only set once onCreateView has run, so a resume before the views exist makes
        // no request. After that, every return to the page reloads the cart from the server.
        if (rootView != null) {
            //刷新页面请求数据
            initData();
            LLog.d("ShopCarFragment", "生命周期--sonResume----------------->+++++++请求数据");
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view on later calls keeps the same widgets, adapter and list, so
        // checked state and listeners set up below survive a rebuild of the view.
        if (this.rootView != null) {
            return rootView;
        } else {
            //通过LayoutInflater的inflate方法加载布局View
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shopping_car, null);
            toolbar_text = (TextView) rootView.findViewById(R.id.toolbar_title);
            btn_agreement = (TextView) rootView.findViewById(R.id.btn_agreement);
            total_price = (TextView) rootView.findViewById(R.id.total_price);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            check = (RelativeLayout) rootView.findViewById(R.id.check);
            noData = (LinearLayout) rootView.findViewById(R.id.noData);
            car_data = (LinearLayout) rootView.findViewById(R.id.car_data);
            Line6 = (RelativeLayout) rootView.findViewById(R.id.Line6);
            gopay = (Button) rootView.findViewById(R.id.gopay);
            all_checkBtn = (Button) rootView.findViewById(R.id.shopcar_checkbox_all);
            shopcarlists = new ArrayList<>();
            shopCarAdapter = new ShopCarAdapter(getActivity(), this);
            shopCarAdapter.setListener(this);
            // The RecyclerView gets the header/footer wrapper, not shopCarAdapter itself, so
            // refreshRunnable notifies the wrapper.
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(shopCarAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
            //设置监听
            check.setOnClickListener(this);
            gopay.setOnClickListener(this);
            all_checkBtn.setOnClickListener(this);
            btn_agreement.setOnClickListener(this);
            noData.setOnClickListener(this);
            favlists = new ArrayList<>();
            LLog.d("ShopCarFragment", "生命-------------------------->onCreateView");

            return rootView;
        }
    }

    /**
     * Created without a looper, so it posts to the looper of the thread that constructs the
     * fragment. onAdapterCheckedChanged uses it to run the list refresh on a later turn of that
     * loop, not during the adapter's own callback.
     */
    Handler mHandler = new Handler();

    /**
     * 加载数据
     */
    private void initData() {
        // The progress dialog is shown only while the host's current tab index is 3. The callbacks
        // below still dismiss it in every case, which may do nothing if it was never shown.
        if(parentActivity!=null){
            int tag = parentActivity.getTabCurrent();
            if(tag==3){
                LLog.d("MainBottomTabActivity", "tog--------->"+tag);
                parentActivity.showProgressDialog();
            }
        }

        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetAllShoppingCart, HttpRequestHelper.getAllShoppingCart(Constant.memberShipId), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if(parentActivity!=null)
                parentActivity.dismissProgressDialog();
                Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                // A reload builds new Shopcar objects, so the select-all icon, the shown total and
                // both amounts go back to zero, and isCheckAll is set to true to match an empty
                // selection.
                all_checkBtn.setBackgroundResource(R.drawable.weixuanzhong);
                total_price.setText("¥ 0"+ ".00");
                totalAccount = 0.00;
                currentAccount = 0.00;
                isCheckAll = true;
                LLog.d("ShopCarFragment", "------>获取购物车信息" + object.toString());
                if(parentActivity!=null)
                parentActivity.dismissProgressDialog();

                JSONArray data = object.optJSONArray("data");
                ArrayList<Shopcar> list = new ArrayList<Shopcar>();
                // Missing or empty data leaves shopcarlists as it was but hides the list and the
                // bottom bar and shows the no-data view. The adapter is still given shopcarlists
                // below.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        //获得购物车中商品信息
                        JSONObject info = data.optJSONObject(i);
                        Shopcar shopcar = new Shopcar();
                        shopcar.setShoppingCartID(info.optString("ShoppingCartID"));
                        shopcar.setType(info.optString("ShoppingCartType"));
                        shopcar.setCourse(info.optString("CourseTitle"));
                        shopcar.setPrice(info.optDouble("CourseCosts"));
                        shopcar.setYhprice(info.optDouble("YouHuiType"));
                        shopcar.setIsYouHui(info.optString("IsYouHui"));
                        shopcar.setCourseGroupSchoolName(info.optString("CourseGroupSchoolName"));
                        shopcar.setShoppingCartCourseId(info.optString("ShoppingCartCourseId"));

                        list.add(shopcar);
                    }
                    // The shared list is cleared and refilled in place rather than replaced, so
                    // anything already holding shopcarlists sees the new items.
                    shopcarlists.clear();
                    shopcarlists.addAll(list);
                    noData.setVisibility(View.GONE);
                    Line6.setVisibility(View.VISIBLE);
                    car_data.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    Line6.setVisibility(View.GONE);
                    car_data.setVisibility(View.GONE);
                }
                shopCarAdapter.setData(shopcarlists);
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                if(parentActivity!=null)
                parentActivity.dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                if(parentActivity!=null)
                parentActivity.dismissProgressDialog();
                noData.setVisibility(View.VISIBLE);
                Line6.setVisibility(View.GONE);
                car_data.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onAdapterCheckedChanged(int position, boolean isClassChecked) {
        LLog.d("", "position=" + position + ",isClassChecked-------------> =" + isClassChecked);
        Shopcar shopcar = shopcarlists.get(position);
        if (shopcar.isClassChecked() != isClassChecked) {
            if (isClassChecked == true) {//如果选中就在总价上加上实际的价格
                all_checkBtn.setBackgroundResource(R.drawable.xuanzhong);
                currentAccount = shopcar.getPrice();
                currentAccount = get2Double(currentAccount);
                totalAccount = totalAccount + currentAccount;
                totalAccount = get2Double(totalAccount);
                // The text uses Double's string form, so 30.5 shows as "¥ 30.5" and 20 as "¥
                // 20.0", not with two fixed decimals.
                total_price.setText("¥ " + totalAccount);
            } else {//如果没选中就在总价上减掉实际的价格

                all_checkBtn.setBackgroundResource(R.drawable.weixuanzhong);
                currentAccount = shopcar.getPrice();
                currentAccount = get2Double(currentAccount);
                totalAccount = totalAccount - currentAccount;
                totalAccount = get2Double(totalAccount);
                total_price.setText("¥ " + totalAccount);
            }
            shopcar.setIsClassChecked(isClassChecked);
        }
        // Scans for any unchecked item. The first one sets the select-all icon to unselected and
        // returns, so refreshRunnable is posted only when every item is checked. In the 10.5/20
        // example, ticking only the first returns here, and ticking the second as well posts the
        // refresh.
        for (int i = 0; i < shopcarlists.size(); i++) {
            if (shopcarlists.get(i).isClassChecked() == false) {
                all_checkBtn.setBackgroundResource(R.drawable.weixuanzhong);
                return;
            } else {
                all_checkBtn.setBackgroundResource(R.drawable.xuanzhong);
            }
        }
        mHandler.post(refreshRunnable);
    }

    /**
     * 刷新列表，显示item的选中状态
     */
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            headerAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 保留两位小数
     */
    public static double get2Double(double a) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return new Double(df.format(a));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 263 is the request code orderData uses when it starts SubmitOrderActivity. Only an OK
        // result from that screen asks the host listener to switch to page 4.
        if (requestCode == 263) {
            if (resultCode == Activity.RESULT_OK) {
                LLog.d("ShopCart", "返回到购物车");
                mListener.onSwitchPagerFragment(4);
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // The work runs only while the fragment is attached, since getActivity returns null after
        // it is detached.
        Activity activity = getActivity();
        if(activity!=null){
            switch (v.getId()) {
                case R.id.shopcar_checkbox_all:
                    //防止全选按钮状态改变时item状态不会出现变化
                    if(isCheckAll==true){
                        // Uses setBackground, which needs API 16 and is why the method carries the
                        // TargetApi annotation. The other branches use setBackgroundResource.
                        all_checkBtn.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
                        // 重新累计全部商品的价格，避免已选商品被重复计入
                        totalAccount = 0.00;
                        // Example with prices 10.5 and 20 and the first already checked: the total
                        // starts again from 0 and becomes 10.5 and then 30.5, not 41.
                        for (int i = 0; i < shopcarlists.size(); i++) {
                            shopcarlists.get(i).setIsClassChecked(isCheckAll);
                            currentAccount = shopcarlists.get(i).getPrice();
                            currentAccount = get2Double(currentAccount);
                            totalAccount = totalAccount + currentAccount;
                            totalAccount = get2Double(totalAccount);
                        }
                        total_price.setText("¥ " + totalAccount);
                        LLog.d("ShopCarFragment", "全选:------>" + isCheckAll);
                        isCheckAll = false;//全选
                    }else{
                        // Clearing all unticks every item and sets the total straight to 0 without
                        // subtracting prices one by one.
                        all_checkBtn.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
                        for (int i = 0; i < shopcarlists.size(); i++) {
                            shopcarlists.get(i).setIsClassChecked(isCheckAll);
                        }
                        LLog.d("ShopCarFragment", "不全选:------>" + isCheckAll);
                        isCheckAll = true;//都不选中
                        totalAccount = 0.00;
                        total_price.setText("¥ " + totalAccount);
                    }
                    // Passes the changed flags to the adapter so the rows redraw with the new
                    // checked state.
                    shopCarAdapter.setData(shopcarlists);
                    break;
                case R.id.gopay:
                    // This list is used only to test whether anything is checked. The IDs are
                    // collected again in a second pass below.
                    ArrayList<Shopcar> shopcars = new ArrayList<Shopcar>();
                    Shopcar shopcar = new Shopcar();
                    for (int i = 0; shopcarlists.size() > i; i++) {
                        if (shopcarlists.get(i).isClassChecked() == true) {
                            shopcar = shopcarlists.get(i);
                            shopcars.add(shopcar);
                        }
                    }
                    if (shopcars != null && shopcars.size() <= 0) {
                        Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();
                    } else {
                        //转到提交订单页面
                        boolean iscllect = false;
                        for (int i = 0; i < shopcarlists.size(); i++) {
                            if (shopcarlists.get(i).isClassChecked()) {
                                String shoppingCartID = shopcarlists.get(i).getShoppingCartID();
                                // The flag makes the first checked ID overwrite any shopids left
                                // from an earlier tap, and later IDs are appended. Checked IDs
                                // "a1" and "b2" give "a1,b2,".
                                if (iscllect) {
                                    shopids = shopids + shoppingCartID + ",";
                                } else {
                                    iscllect = true;
                                    shopids = shoppingCartID + ",";
                                }
                            }
                        }
                        orderData(shopids);
                    }
                    break;
                // Switches the host to page 2 through the listener from the base fragment.
                case R.id.btn_agreement:
                    mListener.onSwitchPagerFragment(2);
                    break;
            }
        }

    }

    /**
     * 请求结算页面的数据
     */
    private void orderData(String shopids) {
        if(parentActivity!=null)
            parentActivity.showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetOrderCheck,
                HttpRequestHelper.getOrderCheck(shopids, Constant.memberShipId),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if(parentActivity!=null){
                            parentActivity.dismissProgressDialog();
                        }
                        // Messages are shown through parentActivity, not getActivity, so they work
                        // while the host reference exists.
                        Utils.toastError(parentActivity, "网络连接失败,请稍后再试");
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        if(parentActivity!=null){
                            parentActivity.dismissProgressDialog();
                        }
                        JSONObject data = object.optJSONObject("data");
                        // favlists is replaced on each success, so vouchers from an earlier
                        // checkout are not carried over.
                        favlists = new ArrayList<>();
                        // This local list hides the field of the same name, so the screen opened
                        // below gets the courses returned by the server, not the items checked in
                        // this fragment, and the cart shown here is left unchanged.
                        ArrayList<Shopcar> shopcarlists = new ArrayList<Shopcar>();
                        orderPay = new OrderPay();
                        // The four amounts are kept as the server's strings, without parsing or
                        // rounding here.
                        orderPay.setTotalMoney(data.optString("TotalMoney"));
                        orderPay.setYouHuiMoney(data.optString("YouHuiMoney"));
                        orderPay.setDaiJinQuanMoney(data.optString("DaiJinQuanMoney"));
                        orderPay.setYingFuMoney(data.optString("YingFuMoney"));
                        //获取优惠券信息
                        JSONArray DaiJinQuanList = data.optJSONArray("DaiJinQuanList");
                        //获取购物车中商品信息
                        JSONArray CourseList = data.optJSONArray("CourseList");

                        ArrayList<Shopcar> shopcarlist = new ArrayList<Shopcar>();
                        ArrayList<Coupons> djqlist = new ArrayList<Coupons>();

                        // A missing or empty voucher array leaves favlists empty, and checkout
                        // still goes ahead with no vouchers.
                        if (DaiJinQuanList != null && DaiJinQuanList.length() > 0) {
                            for (int i = 0; i < DaiJinQuanList.length(); i++) {
                                JSONObject djqinfo = DaiJinQuanList.optJSONObject(i);
                                Coupons cou = new Coupons();
                                cou.setPrice(djqinfo.optDouble("moneyValue"));
                                cou.setType(djqinfo.optString("djqType"));
                                cou.setName(djqinfo.optString("name"));
                                cou.setBeginDate(djqinfo.optString("beginDate"));
                                cou.setEndDate(djqinfo.optString("endDate"));
                                cou.setRemark(djqinfo.optString("remark"));
                                cou.setDaJinQuanId(djqinfo.optString("DaJinQuanId"));
                                cou.setId(djqinfo.optString("Id"));
                                djqlist.add(cou);
                            }
                            favlists.addAll(djqlist);
                        }
                        if (CourseList != null && CourseList.length() > 0) {
                            for (int i = 0; i < CourseList.length(); i++) {
                                //获得购物车中商品信息
                                JSONObject info = CourseList.optJSONObject(i);
                                Shopcar shopcar = new Shopcar();
                                shopcar.setCjPrice(info.optDouble("ChengJiao"));
                                shopcar.setCourseYouHui(info.optDouble("YouHui"));
                                shopcar.setShoppingCartID(info.optString("ShoppingCartID"));
                                shopcar.setType(info.optString("ShoppingCartType"));
                                shopcar.setShoppingCartCourseId(info.optString("ShoppingCartCourseId"));
                                shopcar.setCourse(info.optString("CourseTitle"));
                                shopcar.setCourseGroupSchoolName(info.optString("CourseGroupSchoolName"));
                                shopcar.setCourseGradeId(info.optString("CourseGradeId"));
                                shopcar.setPrice(info.optDouble("CourseCosts"));
                                shopcar.setCourseGradeName(info.optString("CourseGradeName"));
                                shopcar.setGradeType(info.optString("GradeType"));
                                shopcar.setCourseClasstypeId(info.optString("CourseClasstypeId"));
                                shopcar.setCourseClassTypeName(info.optString("CourseClassTypeName"));
                                shopcar.setCourseSubjectId(info.optString("CourseSubjectId"));
                                shopcar.setCourseSubjectName(info.optString("CourseSubjectName"));
                                shopcar.setCoursePorjectId(info.optString("CoursePorjectId"));
                                shopcar.setCourseProjectName(info.optString("CourseProjectName"));
                                shopcar.setCourseCount(info.optString("CourseCount"));
                                shopcar.setCourseBuyCount(info.optString("CourseBuyCount"));
                                shopcar.setCoutseStatus(info.optString("CoutseStatus"));
                                shopcar.setCourseAddress(info.optString("CourseAddress"));

                                shopcarlist.add(shopcar);
                            }
                            shopcarlists.addAll(shopcarlist);
                        }
                        // The submit screen opens only when the server returned at least one
                        // course. Otherwise the dialog is dismissed and nothing else happens.
                        if (shopcarlists != null && shopcarlists.size() > 0) {
                            //转到提交订单页面
                            Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shopcarList", shopcarlists);
                            bundle.putSerializable("orderpay", orderPay);
                            bundle.putSerializable("favlists", favlists);
                            intent.putExtras(bundle);
                            // Started for result with 263 so that onActivityResult can switch
                            // pages when the order screen finishes with an OK result.
                            startActivityForResult(intent, 263);
                        }
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        if(parentActivity!=null){
                            parentActivity.dismissProgressDialog();
                            // The error text is read from the response's "info" field and is shown
                            // only while the host reference exists.
                            Utils.toastError(parentActivity, jsonObject.optString("info"));
                        }
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        if(parentActivity!=null){
                            parentActivity.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Gives the live shopcarlists list itself, not a copy, to the caller, so changes made by the
     * caller affect this page.
     */
    public ArrayList<Shopcar> data() {
        if (shopcarlists.size() > 0 || shopcarlists != null) {
            return shopcarlists;
        } else {
            return null;
        }

    }

    @Override
    public void onAdapterViewClick(View view, int position) {
        Context context = getActivity();
        if(context!=null){
            Intent intent = new Intent(context,ClassDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("details",shopcarlists.get(position).getClassInfoModel());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
