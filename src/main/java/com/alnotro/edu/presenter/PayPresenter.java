/*
 * Starts a Ping++ payment for an order and handles its result. pay maps the Payment choice to a
 * channel code and runs a background task that posts the order as JSON to the payment server. When
 * the reply has status 1, its data string goes to Pingpp.createPayment, which opens the payment
 * screen. The hosting activity later forwards its result to onPresentActivityResult, which opens
 * CompleteActivity on success. Every later step uses the activity field that pay sets, so pay must
 * run first.
 */
package com.alnotro.edu.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.alnotro.edu.entity.common.Payment;
import com.alnotro.edu.ui.shoppingcar.CompleteActivity;
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.Utils;
import com.alnotro.edu.utils.HttpRequestHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter implements IPay {

    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_UPACP = "upacp";
    /**
     * Payment server endpoint, read once from HttpRequestHelper.PayModel when the class loads.
     */
    private static String pingPayUrl = HttpRequestHelper.PayModel;

    @Override
    public void pay(OrderPayActivity activity, Payment payment, int amount,String order_no,
                    String memberShip) {
        this.activity = activity;

        String payChannel = "";
        switch (payment) {
            case Wechat:
                payChannel = CHANNEL_WECHAT;
                break;
            case Alipay:
                payChannel = CHANNEL_ALIPAY;
                break;
            case YinLian:
                payChannel = CHANNEL_UPACP;
                break;
            default:
                break;
        }

        // Payment values other than Wechat, Alipay and YinLian leave the channel empty, so no
        // request is sent and an error toast is shown instead.
        if ("".equals(payChannel)){
            Utils.toastError(activity,"支付类型异常");
        }else{
            new PaymentTask().execute(new PaymentRequest(payChannel,amount,order_no,memberShip));
        }
    }

    @Override
    public void guangDaPay(OrderPayActivity activity, Payment payment,
                           int amount, String order_no, String memberShip) {
        this.activity = activity;
    }

    @Override
    public void onPresentActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 处理Ping++支付控件返回的支付结果
         */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only a RESULT_OK return whose pay_result is "success" opens CompleteActivity and
            // finishes this screen. Any other pay_result shows a failure toast, and other result
            // codes are ignored.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if(result.equals("success")){
                    Intent intent = new Intent(activity, CompleteActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                }else{
                    Toast.makeText(activity,"支付失败",Toast.LENGTH_SHORT).show();
                }
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
            }
        }
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {
            activity.showProgressDialog();
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            PaymentRequest p = pr[0];
            Gson gson = new Gson();
            // Gson uses the field names as keys, giving for example
            // {"channel":"wx","amount":100,"order_no":"A1","memberShip":"m"}.
            String jsonStr = gson.toJson(p);
            String data = null;
            try {
                // Any exception from the network call is swallowed and leaves data null, which
                // onPostExecute reports as a system error.
                data = postJson(pingPayUrl, jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            activity.dismissProgressDialog();
            if (data == null) {
                Utils.toastError(activity, "系统错误");
                return;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data);
                // In the reply, status 1 means data holds the charge for Ping++; otherwise info
                // holds the message to show. A reply that isn't JSON ends in the same system error
                // toast.
                if (jsonObject.optInt("status") == 1){
                    LLog.d("charge", jsonObject.optString("data"));
                    Pingpp.createPayment(activity, jsonObject.optString("data"));
                }else{
                    Utils.toastError(activity,jsonObject.optString("info"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.toastError(activity, "系统错误");
            }
        }
    }
    /**
     * Body sent to the payment server; its field names become the JSON keys.
     */
    class PaymentRequest {
        public PaymentRequest(String channel, int amount,String order_no, String memberShip) {
            this.channel = channel;
            this.amount = amount;
            this.order_no = order_no;
            this.memberShip = memberShip;
        }

        String channel;
        int amount;
        String order_no ;
        String memberShip;
    }
    /**
     * Runs a blocking OkHttp POST with a fresh client and returns the response body whatever the
     * HTTP status. Network failures surface as IOException, and it must run off the main thread,
     * as it does inside PaymentTask.
     */
    private static String postJson(String url, String json) throws IOException {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    private OrderPayActivity activity;
}
