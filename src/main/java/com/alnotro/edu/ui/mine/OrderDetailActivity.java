/*
 * Shows one order. On creation it reads an order code from the launching intent and posts it with
 * the member id through OkHttpHelper. It then fills the header views and a list of course rows
 * from the JSON reply. The success callback parses the reply into an OrderCenter holding Shopcar
 * rows, and initLayout turns each row into a SubmintOrderView. A progress dialog is shown before
 * the request and dismissed in each of the four callback outcomes, and the toolbar back arrow
 * closes the screen.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.OrderCenter;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.view.SubmintOrderView;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private TextView orderNum, orderPrice, orderState, payType, orderTime, total_price, yhprice, favprice, price;
    /**
     * Starts as an empty string and is replaced in initView by the intent extra, which may be
     * null.
     */
    private String orderCode = "";
    private LinearLayout datalistLayout;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private static final int REQUEST_COUNT = 10;
    /**
     * Created lazily in onSuccess and reused if a load runs again; initLayout reads its row list.
     */
    private OrderCenter ordercenter;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar title is set empty so that only the custom toolbar_title TextView shows
        // the heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        //标题
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("订单详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after setContentView, because initView looks up views in the inflated layout
        // and may start the request.
        initView();

    }

    private void initView() {
        // The launching intent must carry extras. A missing orderCode key gives null, which the
        // check below filters out.
        orderCode = getIntent().getExtras().getString("orderCode");
        datalistLayout = (LinearLayout) findViewById(R.id.datalist);
        orderNum = (TextView) findViewById(R.id.orderNum);
        orderState = (TextView) findViewById(R.id.orderState);
        orderPrice = (TextView) findViewById(R.id.orderPrice);
        payType = (TextView) findViewById(R.id.payType);
        orderTime = (TextView) findViewById(R.id.orderTime);
        total_price = (TextView) findViewById(R.id.total_price);
        yhprice = (TextView) findViewById(R.id.yhprice);
        favprice = (TextView) findViewById(R.id.favprice);
        price = (TextView) findViewById(R.id.price);
        // The request is only sent for a non-null, non-empty code. Otherwise no dialog appears and
        // the views keep their layout defaults.
        if (!"".equals(orderCode) && orderCode != null) {
            getOrderDetail(orderCode);
        }
    }


    /**
     * Loads the order with the given code and fills in the views.
     */
    private void getOrderDetail(String orderCode) {

        // Shown before the asynchronous call. Each callback branch below calls
        // dismissProgressDialog, so a new branch must do the same.
        showProgressDialog();
        // The body is built by HttpRequestHelper.deleteOrder from Constant.memberShipId and the
        // order code, and is posted to the GetOrder endpoint.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetOrder, HttpRequestHelper.deleteOrder(Constant.memberShipId, orderCode),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LLog.d("OrderCenterActivitu", "订单详情--------------->请求失败");
                        Toast.makeText(OrderDetailActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        if (ordercenter == null) {
                            ordercenter = new OrderCenter();
                        }
                        dismissProgressDialog();
                        LLog.d("OrderCenterActivitu", "订单详情--------------->" + object.toString());
                        JSONObject data = object.optJSONObject("data");
                        // Expects a data object that holds an OrderCourseViewList array, one
                        // element per course in the order.
                        JSONArray orderList = data.optJSONArray("OrderCourseViewList");
                        ArrayList<Shopcar> shopcars = new ArrayList<Shopcar>();
                        // Each element becomes a Shopcar. optDouble yields NaN for an absent or
                        // non-numeric cost, and optString yields an empty string for an absent
                        // key.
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
                            shopcar.setCourseBuyCount(orderdata.optString("CourseBuyCount"));//购买的课程的个数
                            shopcar.setCourseIsDel(orderdata.optString("CourseIsDel"));
                            shopcar.setCourse(orderdata.optString("CourseTitle"));
                            shopcars.add(shopcar);
                            // The same list object is set on every pass, so after the loop
                            // ordercenter holds all rows. With an empty array this call never runs
                            // and the existing datalist is left unchanged.
                            ordercenter.setDatalist(shopcars);
                        }
                        String OrderStatus = data.optString("OrderStatus");
                        ordercenter.setOrderState(OrderStatus);
                        ordercenter.setOrderPrice(data.optString("PayMoney"));
                        ordercenter.setPayType(data.optString("PayMode"));
                        ordercenter.setYouHui(data.optDouble("YouHui"));
                        ordercenter.setOrderNum(data.optString("OrderCode"));
                        ordercenter.setOdrderId(data.optString("Id"));
                        ordercenter.setOrderTime(data.optString("AddTime"));

                        total_price.setText(data.optString("Total"));
                        // Prepending an empty string formats the double, so a YouHui of 5 shows as
                        // 5.0 and an absent value shows as NaN.
                        yhprice.setText("" + data.optDouble("YouHui"));
                        favprice.setText(data.optString("DaiJinQuan"));
                        price.setText(data.optString("PayMoney"));
                        orderPrice.setText(data.optString("PayMoney"));

                        // Status codes 0 to 4 each pick a label. Any other value, including the
                        // empty string returned when OrderStatus is absent, keeps this default,
                        // which is the same label used for 3.
                        String s = "成功";
                        if ("0".equals(OrderStatus)) {
                            s = "待付款";
                        } else if ("1".equals(OrderStatus)) {
                            s = "删除";
                        } else if ("2".equals(OrderStatus)) {
                            s = "待评论";
                        } else if ("3".equals(OrderStatus)) {
                            s = "成功";
                        } else if ("4".equals(OrderStatus)) {
                            s = "退款";
                        }

                        orderState.setText(s);
                        payType.setText("支付方式 :" + data.optString("PayModeName"));
                        orderTime.setText(data.optString("AddTime"));
                        orderNum.setText(data.optString("OrderCode"));
                        // Builds the course rows only after all the header views are filled.
                        if (ordercenter != null)
                            initLayout();
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        // The server answered with a failure. The dialog is closed and the reply
                        // is logged, but unlike onError no toast is shown and the views are left
                        // as they were.
                        dismissProgressDialog();
                        LLog.d("OrderCenterActivitu", "订单详情--------------->onFailed" + jsonObject.toString());
                    }

                    @Override
                    public void onBind(Request request,JSONObject jsonObject) {
                        // Opens BindNumActivity on top of this screen without finishing it.
                        dismissProgressDialog();
                        Intent intent=new Intent(OrderDetailActivity.this, BindNumActivity.class);
                    startActivity(intent);
                    }
                });
    }

    private void initLayout() {
        // Reads the rows that onSuccess stored. Nothing is added when the list is null or empty.
        ArrayList<Shopcar> shopcars = ordercenter.getDatalist();
        if (shopcars != null && shopcars.size() > 0) {
            int i = datalistLayout.getChildCount();
            Log.d("", "长度" + i);
            // Rows are added only while the container is empty, so a second successful load does
            // not append duplicate rows.
            if (datalistLayout.getChildCount() <= 0) {
                for (Shopcar shopcar : shopcars) {
                    SubmintOrderView view = new SubmintOrderView(OrderDetailActivity.this);
                    view.setData(shopcar);
                    datalistLayout.addView(view);
                }
            }
        }
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        // Registers this activity with the AppManager singleton through the base class hook.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Only a click on the gopay view creates an intent. Any other view id falls to default and
        // nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.gopay:
                intent = new Intent(OrderDetailActivity.this, OrderDetailActivity.class);

                break;
            default:
                break;
        }
        if (intent != null)
            OrderDetailActivity.this.startActivity(intent);
    }


}
