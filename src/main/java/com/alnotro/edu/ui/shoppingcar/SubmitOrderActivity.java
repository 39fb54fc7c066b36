/*
 * Shows an order-confirmation screen built from the cart items, coupons and price summary passed
 * in the launching intent's extras, then submits the order and hands off to payment. onCreate sets
 * up the toolbar and calls initView, which reads the extras, fills the price labels and, through
 * initLayout, adds one row view per cart item and per coupon. Tapping the pay button joins the
 * cart-item IDs into a comma-terminated string for pay, which posts it with Constant.memberShipId.
 * A successful response fills a Shopcar with the returned money and order code and starts
 * OrderPayActivity with request code 264; when that returns RESULT_OK, this screen also returns
 * RESULT_OK and closes.
 */
package com.alnotro.edu.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.Coupons;
import com.alnotro.edu.entity.shoppingcar.OrderPay;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.view.SubmintOrderFavView;
import com.alnotro.edu.view.SubmintOrderView;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends AppCompatPresenterActivity implements View.OnClickListener {

    private static final int REQUEST_COUNT = 10;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private LinearLayout datalistLayout;
    private LinearLayout favlistLayout;
    private Button gopay;
    private ArrayList<Shopcar> shopcars;
    private ArrayList<Coupons> favlists;
    private OrderPay orderPay;
    /**
     * Created lazily in the success callback and reused on later successes; only its money and
     * order code are set before it goes to the payment screen.
     */
    private Shopcar shopcar;
    private Double totalAccount;
    private TextView total_price;
    private TextView total_price1;
    private TextView total_yhprice;
    private TextView cou_price;
    private TextView price;
    /**
     * Comma-terminated list of cart-item IDs built in onClick; assigning the first ID replaces
     * whatever the string held before.
     */
    private String selectIds = "";
    private String shopids;

    /**
     * Supplies no presenter class to AppCompatPresenterActivity.
     */
    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanks the toolbar's own title so the only title text shown is the one set on
        // toolbar_title below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("核对订单");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation reports RESULT_OK to the caller even though no order was
                // submitted here.
                setResult(RESULT_OK);
                finish();
            }
        });
        initView();
    }

    private void initView() {
        total_price1 = (TextView) findViewById(R.id.total_price1);
        total_yhprice = (TextView) findViewById(R.id.total_yhprice);
        cou_price = (TextView) findViewById(R.id.cou_price);
        price = (TextView) findViewById(R.id.price);
        // These empty defaults apply only when the intent has no extras; otherwise they are
        // replaced by the bundle values, which are null for any missing key.
        shopcars = new ArrayList<>();
        favlists = new ArrayList<>();
        orderPay=new OrderPay();

        Bundle bundle = getIntent().getExtras();

        datalistLayout = (LinearLayout) findViewById(R.id.datalist);
        favlistLayout = (LinearLayout) findViewById(R.id.favlist);
        gopay = (Button) findViewById(R.id.gopay);
        total_price = (TextView) findViewById(R.id.total_price);

        gopay.setOnClickListener(this);

        // The keys shopcarList, favlists and orderpay must match the ones the launching screen
        // uses.
        if (bundle != null) {
            shopcars = (ArrayList<Shopcar>) bundle.getSerializable("shopcarList");
            favlists = (ArrayList<Coupons>) bundle.getSerializable("favlists");
            orderPay= (OrderPay) bundle.getSerializable("orderpay");
            initLayout();
        }
        if(orderPay!=null){
            total_price1.setText(orderPay.getTotalMoney());
            total_yhprice.setText(orderPay.getYouHuiMoney());
            cou_price.setText(orderPay.getDaiJinQuanMoney());
            // The payable amount is shown twice: in the summary row and in the bottom total next
            // to the pay button.
            price.setText(orderPay.getYingFuMoney());
            total_price.setText(orderPay.getYingFuMoney());

        }
    }

    /**
     * A null or empty list leaves its layout as it was, so only non-empty lists are rebuilt.
     */
    private void initLayout() {
        if (shopcars != null && shopcars.size() > 0) {
            datalistLayout.removeAllViews();
            int i = datalistLayout.getChildCount();

            Log.d("", "长度" + i);
            if (datalistLayout.getChildCount() <= 0) {
                for (Shopcar shopcar : shopcars
                        ) {
                    // One SubmintOrderView per cart item, in list order.
                    SubmintOrderView submintOrderView = new SubmintOrderView(this);
                    submintOrderView.setData(shopcar);
                    datalistLayout.addView(submintOrderView);
                }
            }
        }
        if (favlists != null && favlists.size() > 0) {
            favlistLayout.removeAllViews();
            int i = favlistLayout.getChildCount();
            Log.d("", "长度" + i);
            if (favlistLayout.getChildCount() <= 0) {
                for (Coupons coupons : favlists
                        ) {
                    // One SubmintOrderFavView per coupon, in list order.
                    SubmintOrderFavView submintOrderFavView = new SubmintOrderFavView(this);
                    submintOrderFavView.setData(coupons);
                    favlistLayout.addView(submintOrderFavView);
                }
            }
        }

    }

    @Override
    protected void manageActivity() {
        // Registers this screen with the shared AppManager activity stack.
        AppManager.getAppManager().addActivity(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gopay:
                // With no cart items nothing is sent and the tap has no effect.
                if (shopcars != null && shopcars.size() > 0) {

                    boolean iscllect = false;
                    // For cart IDs 7 and 9, the first pass sets selectIds to 7, and the second
                    // appends, giving 7,9, with a trailing comma.
                    for (int i = 0; i < shopcars.size(); i++) {
                        String id = shopcars.get(i).getShoppingCartID();
                        if (iscllect) {
                            selectIds = selectIds + id + ",";
                        } else {
                            iscllect = true;
                            selectIds = id + ",";
                        }
                    }
                    pay(selectIds);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 264 is the request code passed to startActivityForResult in pay, so this reacts only to
        // OrderPayActivity finishing with RESULT_OK and passes that result on.
        if (requestCode == 264 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * ids is sent unchanged, together with the member ID, via HttpRequestHelper.postOrder; the
     * callback handles network errors, success, server-reported failure and a bind case
     * separately.
     */
    private void pay(String ids) {
        //确定支付
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostOrder, HttpRequestHelper.postOrder(ids, Constant.memberShipId), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Network errors show a generic message from string resources rather than server
                // text.
                Toast.makeText(SubmitOrderActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject json, Request request) {
                LLog.d("SubmitActivity", "------>支付信息" + json.toString());
                if(shopcar==null) {
                    shopcar = new Shopcar();
                }
                dismissProgressDialog();
                // The server's info message is shown as a toast before moving to the payment
                // screen.
                String info = json.optString("info");
                JSONObject jsonObject = json.optJSONObject("data");
                Toast.makeText(SubmitOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                // money and orderCode from the data object are what OrderPayActivity receives
                // through the Shopcar extra.
                shopcar.setMoney(jsonObject.optString("money"));
                shopcar.setOrderCode(jsonObject.optString("orderCode"));

                Intent intent=new Intent(SubmitOrderActivity.this,OrderPayActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("shopcar",shopcar);
                intent.putExtras(bundle);
                startActivityForResult(intent,264);

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                // On server-reported failure the info text from the response is shown and the user
                // stays on this screen.
                String info = jsonObject.optString("info");
                Toast.makeText(SubmitOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                // Started without a request code, so returning from BindNumActivity does not reach
                // onActivityResult here.
                Intent intent = new Intent(SubmitOrderActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });

    }

}
