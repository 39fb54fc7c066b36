/*
 * An Android screen for changing the account identifier (a phone number or an email). The user
 * first requests a verification code, then submits the new identifier together with a password and
 * that code. The click handler checks the inputs and classifies the identifier as mobile ("1") or
 * email ("0"), then starts one of two asynchronous posts. A shared 60-second countdown keeps the
 * code button disabled between requests. After a successful save the screen calls
 * Utils.deleteUserInfo and moves to RegisterActivity; a "bind" callback from either request opens
 * BindNumActivity.
 */
package com.alnotro.edu.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 设置新账号
 */
public class NewAccountActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private EditText phonenum;
    private EditText psw;
    private EditText code;
    private Button loginBtn;
    private TextView getcode;
    /**
     * Time in milliseconds of the last accepted code request. It starts at 0, so the first tap
     * always passes the one-second guard.
     */
    long lastClick;
    /**
     * Holds the last trimmed identifier and is reassigned on every click. The request methods take
     * it as a parameter that shadows this field.
     */
    private String phone = "";

    /**
     * Runs for 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left and keeps the
     * code button disabled; for example, 45500 ms remaining shows "45秒" through integer division.
     * onFinish enables the button again and restores its label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setText(millisUntilFinished / 1000 + "秒");
            getcode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getcode.setEnabled(true);
            getcode.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks stop updating getcode once the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("设置新账号");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phonenum = (EditText) findViewById(R.id.phonenum);
        psw = (EditText) findViewById(R.id.psw);
        code = (EditText) findViewById(R.id.code);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        getcode = (TextView) findViewById(R.id.getcode);

        loginBtn.setOnClickListener(this);
        getcode.setOnClickListener(this);
    }

    @Override
    protected Class getPresenterClass() {
        // This screen supplies no presenter class.
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                // The empty check runs before the debounce, so an empty field shows a toast on
                // every tap and does not update lastClick.
                phone = phonenum.getText().toString().trim();
                if ("".equals(phone)) {
                    Utils.toastError(this, "手机号码或邮箱不能为空");
                } else {
                    // Taps within 1000 ms of the last accepted request are dropped with only a log
                    // line. For example, lastClick 10000 and a tap at 10800 gives 800, which is at
                    // most 1000, so the tap is ignored.
                    if (System.currentTimeMillis() - lastClick <= 1000) {
                        LLog.d("手机注册", "点的太快了，");
                        return;
                    }
                    lastClick = System.currentTimeMillis();
                    // The mobile test runs before the email test, and both send actionType "3".
                    // The timer starts before the request is sent, so the button is disabled at
                    // once; onFailed in getcodemethod resets it.
                    if (Utils.isMobileNO(phone)) {
                        timer.start();
                        String getcodeType = "1";
                        String actionType = "3";
                        getcodemethod(getcodeType, phone, actionType);
                    } else if (Utils.isEmail(phone)) {
                        timer.start();
                        String getcodeType = "0";
                        String actionType = "3";
                        getcodemethod(getcodeType, phone, actionType);
                    } else {
                        Utils.toastError(this, "手机号码或邮箱格式不正确");
                    }
                }
                break;
            case R.id.loginBtn:
                phone = phonenum.getText().toString().trim();
                String pswNum = psw.getText().toString().trim();
                String codenum = code.getText().toString().trim();

                // Fields are checked in the order password, identifier, code, so only the first
                // missing one is reported.
                if ("".equals(pswNum)) {
                    Utils.toastError(this, "密码不能为空");
                } else if ("".equals(phone)) {
                    Utils.toastError(this, "手机号码或邮箱不能为空");
                } else if ("".equals(codenum)) {
                    Utils.toastError(this, "验证码不能为空");
                } else {
                    String getcodeType;
                    // Uses the same classification as the code request. An unrecognised format
                    // stops here, before any network call.
                    if (Utils.isMobileNO(phone)) {
                        getcodeType = "1";
                    } else if (Utils.isEmail(phone)) {
                        getcodeType = "0";
                    } else {
                        Utils.toastError(this, "手机号码或邮箱格式不正确");
                        return;
                    }
                    changeAccount(pswNum, phone, codenum, getcodeType);
                }
                break;
        }
    }

    /**
     * 确认修改账号
     */
    private void changeAccount(String pswNum, String phone, String codeNum, String type) {
        // The progress dialog opened here is dismissed in each of the four callbacks.
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.SaveAccount, HttpRequestHelper
                .saveAccount(pswNum, phone, codeNum, type), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(NewAccountActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("NewAccountActivity-------->", "onSuccess" + object.toString());
                // The server's info text is shown as a toast whatever it says.
                String info = object.optString("info");
                Utils.toastError(NewAccountActivity.this, info);
                // Calls Utils.deleteUserInfo, opens RegisterActivity, and finishes this screen, so
                // Back does not return to it.
                Utils.deleteUserInfo(NewAccountActivity.this);
                Intent intent = new Intent(NewAccountActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String info = jsonObject.optString("info");
                Utils.toastError(NewAccountActivity.this, info);
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                // Opens BindNumActivity without finishing this screen, so Back returns here.
                dismissProgressDialog();
                Intent intent = new Intent(NewAccountActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getcodemethod(String getcodeType, String phone, String actionType) {
        // Sends the identifier type, the identifier and the action type; the countdown is already
        // running when this is called.
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostRandomCode, HttpRequestHelper
                .postRandomCode(getcodeType, phone, actionType), new OkHttpHelper
                .ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("NewAccountActivity-----", "onError----->" + e.toString());
                Toast.makeText(NewAccountActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                // On success the countdown keeps running, so the user must wait for it before
                // requesting another code.
                dismissProgressDialog();
                LLog.d("NewAccountActivity-------->", "onSuccess" + object.toString());
                String info = object.optString("info");
                Utils.toastError(NewAccountActivity.this, info);

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // Cancelling stops the ticks, and calling onFinish directly enables the button and
                // restores its label, so the user can request a code again at once.
                timer.cancel();
                timer.onFinish();
                Utils.toastError(NewAccountActivity.this, jsonObject.optString("info"));
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // As in changeAccount, a bind response opens BindNumActivity and leaves this
                // screen on the back stack.
                Intent intent = new Intent(NewAccountActivity.this, BindNumActivity.class);
                startActivity(intent);
            }


        });
    }

}
