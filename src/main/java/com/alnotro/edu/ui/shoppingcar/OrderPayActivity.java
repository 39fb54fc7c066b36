/*
 * Shows a pending order's amount and code, lets the user pick one of four payment channels through
 * checkboxes that behave as a radio group, and starts the chosen payment. initView reads the
 * "shopcar" extra into orderMoney and orderCode, records the device IP and fetches a discount
 * text. Checking a box records currentPayment: three channels go to presenter.pay with the amount
 * in fen, while GuangDa posts its own request and opens the returned URL in WebViewActivity under
 * request code 273. onResume clears the selection, and onActivityResult reapplies currentPayment
 * when that web page returns OK.
 */
package com.alnotro.edu.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.common.Payment;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.presenter.IPay;
import com.alnotro.edu.presenter.PayPresenter;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.OrderCenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import okhttp3.Request;

import org.json.JSONObject;

public class OrderPayActivity extends AppCompatPresenterActivity<IPay> implements Toolbar.OnMenuItemClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView fav1, price, ordernum;
    private CheckBox alipayCheck, wechatCheck, guangdaCheck, yinlianCheck;
    private RelativeLayout alipayLayout, wechatLayout, guangdaLayout, yinlianLayout;
    /**
     * Amount in yuan as a decimal string, taken from the Shopcar extra; it stays empty when the
     * intent carries no extras or no Shopcar.
     */
    private String orderMoney = "";
    private String orderCode = "";
    // 当前用户选择的支付方式
    public Payment currentPayment;
    private Shopcar shopcar;
    // 客户ip
    private String customerIp = "";

    /*
    * (non-Javadoc)
    * @see android.support.v7.app.AppCompatActivity#onCreateOptionsMenu(android.view.Menu)
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar is the support action bar, so this inflates into its menu; item index 3
        // depends on the item order in menu_shopcar, which ShopCarEditActivity shares but shows
        // index 2 of.
        getMenuInflater().inflate(R.menu.menu_shopcar, menu);
        // 设置菜单显示样式
        toolbar.getMenu().getItem(3).setVisible(true);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        initView();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273: 光大云支付页面的请求码
        if (requestCode == 273 && resultCode == RESULT_OK) {
            setCheckBoxAsRadioGroup(currentPayment);
        }
        // Every result goes to the presenter whatever its request code, not only the 273 case
        // above.
        presenter.onPresentActivityResult(requestCode, resultCode, data);
    }

    /* (non-Javadoc)
    * @see android.app.Activity#onResume()
    */
    @Override
    protected void onResume() {
        // Each return to the foreground drops the chosen channel and unchecks all four boxes;
        // passing null to setCheckBoxAsRadioGroup matches no Payment, so every box is cleared.
        currentPayment = null;
        setCheckBoxAsRadioGroup(currentPayment);
        super.onResume();
    }

    @Override
    protected Class<? extends IPay> getPresenterClass() {
        return PayPresenter.class;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("支付");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving through the back arrow reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        ordernum = (TextView) findViewById(R.id.ordernum);
        fav1 = (TextView) findViewById(R.id.fav1);
        price = (TextView) findViewById(R.id.price);

        guangdaCheck = (CheckBox) findViewById(R.id.gd_checkbox);
        alipayCheck = (CheckBox) findViewById(R.id.zfb_checkbox);
        wechatCheck = (CheckBox) findViewById(R.id.wx_checkbox);
        yinlianCheck = (CheckBox) findViewById(R.id.yl_checkbox);
        guangdaLayout = (RelativeLayout) findViewById(R.id.guangdaLayout);
        alipayLayout = (RelativeLayout) findViewById(R.id.alipayLayout);
        wechatLayout = (RelativeLayout) findViewById(R.id.wechatLayout);
        yinlianLayout = (RelativeLayout) findViewById(R.id.yinlianLayout);

        toolbar.setOnMenuItemClickListener(this);
        guangdaCheck.setOnCheckedChangeListener(this);
        alipayCheck.setOnCheckedChangeListener(this);
        wechatCheck.setOnCheckedChangeListener(this);
        yinlianCheck.setOnCheckedChangeListener(this);

        guangdaLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        yinlianLayout.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is read, customerIp stays empty and no discount text is fetched.
        if (extras != null) {
            shopcar = (Shopcar) extras.getSerializable("shopcar");
            if (shopcar != null) {
                orderMoney = shopcar.getMoney();
                orderCode = shopcar.getOrderCode();
                price.setText(orderMoney);
                ordernum.setText("您的订单号:" + orderCode);
            }

            customerIp = Utils.getLocalIpAddress();

            initData();
        }

    }

    private void initData() {
        // 从网络获取数据
        OkHttpHelper.postJsonAsyn(HttpRequestHelper.GetYouHuiForGuangDa,
                "", new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // 取消加载进度显示
                        dismissProgressDialog();
                        Toast.makeText(OrderPayActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        LLog.d("OrderPayActivity", "------>优惠政策" + object.toString());
                        fav1.setText(object.optString("data"));

                    }

                    @Override
                    public void onFailed(Request request, JSONObject object) {
                        String info = object.optString("info");
                        Toast.makeText(OrderPayActivity.this, info, Toast.LENGTH_SHORT).show();
                        // 取消加载进度显示
                        dismissProgressDialog();
                    }

                    @Override
                    public void onBind(Request request, JSONObject object) {
                    }
                });

    }

    /*
    * (non-Javadoc) @see android.support.v7.widget.Toolbar.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
    */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_ordercenter:
                Intent intent = new Intent(this, OrderCenterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Converts yuan to whole fen: "12.34" parses to 12.34, times 100 gives about 1234.0, and
        // Math.round yields 1234. Math.round is used because 12.34 * 100 is not exact in binary.
        // This runs on every change, unchecking included, before isChecked is tested.
        int order_price = (int) Math.round(Double.parseDouble(orderMoney) * 100);// 金额人民币分为单位
        // Only a box being checked acts; the setChecked(false) calls made by
        // setCheckBoxAsRadioGroup re-enter this listener with false and fall through.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.gd_checkbox:
                    currentPayment = Payment.GuangDa;
                    // 光大支付的支付流程步同
                    payModel();
                    break;
                case R.id.zfb_checkbox:
                    currentPayment = Payment.Alipay;
                    presenter.pay(this, Payment.Alipay, order_price, orderCode, Constant.memberShipId);
                    break;
                case R.id.wx_checkbox:
                    currentPayment = Payment.Wechat;
                    presenter.pay(this, Payment.Wechat, order_price, orderCode, Constant.memberShipId);
                    break;
                case R.id.yl_checkbox:
                    currentPayment = Payment.YinLian;
                    presenter.pay(this, Payment.YinLian, order_price, orderCode, Constant.memberShipId);
                    break;
                default:
                    break;
            }
            // Unchecks the other three boxes, keeping at most one selected.
            setCheckBoxAsRadioGroup(currentPayment);
        }
    }

    // 光大支付模式一
    private void payModel(){
        // 从网络获取数据
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PayMoneyForGuangDa,
                HttpRequestHelper.payMoneyForGuangDa(Constant.memberShipId,orderCode,customerIp), new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(OrderPayActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        String status = object.optString("status");
                        String data = object.optString("data");

                        // 使用 webview 完成光大云支付的页面加载
                        Intent intent = new Intent(OrderPayActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "光大云支付");
                        intent.putExtra("url", data);
                        intent.putExtra("isShowMenu", false);
                        startActivityForResult(intent, 273);

                    }

                    @Override
                    public void onFailed(Request request, JSONObject object) {

                    }

                    @Override
                    public void onBind(Request request, JSONObject object) {
                        // 跳转到绑定页面
                        Intent intent = new Intent(OrderPayActivity.this, BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Unchecks every box whose channel differs from payment, and leaves the matching box as it is.
     * For example, passing Alipay clears GuangDa, Wechat and YinLian.
     */
    private void setCheckBoxAsRadioGroup(Payment payment) {
        if (payment != Payment.GuangDa) {
            guangdaCheck.setChecked(false);
        }
        if (payment != Payment.Alipay) {
            alipayCheck.setChecked(false);
        }
        if (payment != Payment.Wechat) {
            wechatCheck.setChecked(false);
        }
        if (payment != Payment.YinLian) {
            yinlianCheck.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a row checks its box, which drives onCheckedChanged. CompoundButton calls its
        // listener only when the state actually changes, so tapping the row of an already checked
        // channel starts no second payment.
        switch (v.getId()) {
            case R.id.guangdaLayout:
                guangdaCheck.setChecked(true);
                break;
            case R.id.alipayLayout:
                alipayCheck.setChecked(true);
                break;
            case R.id.wechatLayout:
                wechatCheck.setChecked(true);
                break;
            case R.id.yinlianLayout:
                yinlianCheck.setChecked(true);
                break;
            default:
                break;
        }
    }
}
