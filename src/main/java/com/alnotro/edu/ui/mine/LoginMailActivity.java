/*
 * Registration screen where a user signs up with an email or mobile number, a nickname, a password
 * and a verification code. Tapping the code link checks the address, starts a 60-second countdown
 * on that link and posts a code request; a failed request ends the countdown at once. Tapping
 * register checks each field in turn and the agreement flag, then posts the registration. After
 * success a dialog either closes the screen with RESULT_OK or logs in with the entered
 * credentials, stores the returned member data and opens BindNumActivity for result. The countdown
 * timer is shared by the click handler, the code-request callback and onDestroy.
 */
package com.alnotro.edu.ui.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.mine.LoginModel;
import com.alnotro.edu.listener.HintDialogListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.dialog.HintMessageDialog;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Serves as its own click listener for every tappable view and as the check listener for the
 * password visibility box, so onClick routes work by view id.
 */
public class LoginMailActivity extends AppCompatPresenterActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private TextView tview;
    private TextView forget_pwd;
    private EditText phonenum;
    private EditText name;
    private EditText psw;
    private EditText code;
    private CheckBox checkBtn;
    private Button agree;
    private Button loginBtn;
    private TextView getcode;
    /**
     * Trimmed text of the first input, reassigned on each code or register click and used only for
     * the mobile or email format checks.
     */
    private String phone;
    private Toolbar toolbar;
    private TextView toolbar_title;

    /**
     * Starts true, so the agreement counts as accepted until the user taps the agree button; each
     * tap flips it and swaps that button's background.
     */
    private boolean isagress = true;
    /**
     * Time in milliseconds of the last code click that passed the throttle; it starts at 0, so the
     * first click always passes.
     */
    long lastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("邮箱注册");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tview = (TextView) findViewById(R.id.tview);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        phonenum = (EditText) findViewById(R.id.phonenum);
        name = (EditText) findViewById(R.id.name);
        psw = (EditText) findViewById(R.id.paw);
        code = (EditText) findViewById(R.id.code);
        checkBtn = (CheckBox) findViewById(R.id.checkBtn);
        agree = (Button) findViewById(R.id.agree);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        getcode = (TextView) findViewById(R.id.getcode);
        agree.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        checkBtn.setOnCheckedChangeListener(this);
        getcode.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        // The relabelled link only calls finish() (see the forget_pwd case), returning to
        // whichever screen started this one.
        forget_pwd.setText("手机注册");
        phonenum.setHint("邮箱");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 261 is the request code locationLogin uses to start BindNumActivity, so a successful
        // binding closes this screen and passes RESULT_OK on to its own caller.
        if (resultCode == RESULT_OK && requestCode == 261) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected Class getPresenterClass() {
        // No presenter class is supplied; all network work here goes straight through
        // OkHttpHelper.
        return null;
    }

    @Override
    protected void manageActivity() {
        // Adds this activity to the AppManager registry as part of the base activity's setup.
        AppManager.getAppManager().addActivity(this);
    }

    //控制密码是否可见
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //如果选中，显示密码
            psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //否则隐藏密码
            psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    //60秒倒计时
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // Called about once a second for 60 seconds after start(); it keeps the code link disabled
        // so no new code can be requested during the countdown.
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, for example 42500 ms left shows as 42 followed
            // by the seconds suffix.
            getcode.setText(millisUntilFinished / 1000 + "秒");
            getcode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the link and restores its label; onFailed in getcodemethod also calls
            // this directly to reset the link early.
            getcode.setEnabled(true);
            getcode.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not keep updating views after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * setBackground(Drawable), used in the agree case, needs API 16, which this annotation
     * declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.getcode:
                //先验证输入框是否为空
                phone = phonenum.getText().toString().trim();
                // The empty check comes before the throttle, so an empty tap never updates
                // lastClick.
                if ("".equals(phone)) {
                    Utils.toastError(LoginMailActivity.this, "手机号码或邮箱不能为空");
                } else {
                    //防止过快点击
                    if ((System.currentTimeMillis() - lastClick) <= 1000) {
                        LLog.d("手机注册", "点的太快了，");
                        return;
                    }
                    // Recorded before the format check, so even a tap with a badly formatted
                    // address starts a new one-second window.
                    lastClick = System.currentTimeMillis();

                    //验证手机号码格式的正确性
                    if (Utils.isMobileNO(phone)) {
                        // The countdown starts before the request is sent, so the link is disabled
                        // while the request is pending; onFailed resets it if the server refuses.
                        timer.start();
                        String type = "1";
                        String location = "1";
                        getcodemethod(type, phone, location);
                    } else if (Utils.isEmail(phone)) {
                        timer.start();
                        String type = "0";
                        String location = "0";
                        getcodemethod(type, phone, location);
                    } else {
                        Utils.toastError(LoginMailActivity.this, "邮箱格式不正确");
                    }
                }
                break;
            //同意注册协议
            case R.id.agree:
                // true means accepted: a tap while accepted shows the unselected drawable and
                // clears the flag, and a tap while not accepted does the reverse.
                if (isagress) {
                    agree.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
                    isagress = false;
                } else {
                    agree.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
                    isagress = true;
                }
                break;
            //注册
            case R.id.loginBtn:
                //先验证输入框是否为空
                phone = phonenum.getText().toString().trim();
                // loginName and phone come from the same field; loginName is what gets sent, while
                // phone is used for the format tests below.
                String loginName = phonenum.getText().toString().trim();
                // Fields are checked in order: account, nickname, password, code. Only the first
                // empty one produces a toast, for example an empty nickname and an empty password
                // show only the nickname message.
                if ("".equals(loginName)) {
                    Utils.toastError(LoginMailActivity.this, "手机号码不能为空");
                } else {
                    String nickName = name.getText().toString().trim();
                    if ("".equals(nickName)) {
                        Utils.toastError(LoginMailActivity.this, "昵称不能为空");
                    } else {
                        String LoginPwd = psw.getText().toString().trim();
                        if ("".equals(LoginPwd)) {
                            Utils.toastError(LoginMailActivity.this, "密码不能为空");
                        } else {
                            String verifyCode = code.getText().toString().trim();
                            if ("".equals(verifyCode)) {
                                Utils.toastError(LoginMailActivity.this, "验证码不能为空");
                            } else {
                                //验证之后，开始注册
                                if (Utils.isMobileNO(phone) || Utils.isEmail(phone)) {
                                    String type = "";
                                    // Picks the type with the same mobile-first order as the code
                                    // request, so the type sent here matches the type used when
                                    // the code was requested.
                                    if (Utils.isMobileNO(phone)) {
                                        type = "1";
                                    } else if (Utils.isEmail(phone)) {
                                        type = "0";
                                    } else {
                                        Utils.toastError(LoginMailActivity.this, "手机号码或邮箱格式不正确");
                                        return;
                                    }
                                    // The agreement flag is checked only after every field has
                                    // passed, so the agreement toast appears only for an otherwise
                                    // complete form.
                                    if (isagress) {
                                        registerNum(type, loginName, nickName, LoginPwd, verifyCode);
                                    } else {//未接受注册协议
                                        Toast.makeText(LoginMailActivity.this, "请先同意注册协议", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.toastError(LoginMailActivity.this, "手机号码或邮箱格式不正确");
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.forget_pwd:
                finish();
                break;
        }
    }

    //注册
    private void registerNum(String type, String loginName, String nickName, String loginPwd, String verifyCode) {
        // The progress dialog stays up until one of the four callbacks below dismisses it; each of
        // them does so first.
        showProgressDialog();

        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.SaveReginster,
                HttpRequestHelper.saveReginster(type, loginName, nickName, loginPwd, verifyCode), new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LLog.d("LoginMailActivity-----", "onError----->" + e.toString());
                        Toast.makeText(LoginMailActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        LLog.d("LoginMailActivity-------->", "onSuccess" + object.toString());
                        // The server's info message is shown through toastError even on success.
                        String info = object.optString("info");
                        Utils.toastError(LoginMailActivity.this, info);

                        //注册成功，提示绑定学员号
                        final HintMessageDialog dialog = new HintMessageDialog(LoginMailActivity.this);
                        // Submit goes on to log in and bind, and cancel closes this screen with
                        // RESULT_OK; the two labels passed at the end name the buttons.
                        dialog.showDefaultDialogVariableButtons("提示",
                                "亲爱的用户，您已成为星光学堂会员！请到会员中心绑定学员号，以便购买星光学堂课程\n？", new HintDialogListener() {

                                    @Override
                                    public void submitListener() {
                                        dialog.dismiss();
                                        // Reads the account and password again at the moment of
                                        // the tap, so edits made after registering would be the
                                        // ones used to log in.
                                        String txtUseName = phonenum.getText().toString().trim();
                                        String txtPwd = psw.getText().toString().trim();
                                        locationLogin(txtUseName, txtPwd);
                                    }

                                    @Override
                                    public void cancelListener() {
                                        dialog.dismiss();
                                        // Reports success to the caller without binding, the same
                                        // result onActivityResult gives after a finished binding.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, "稍后绑定", "马上绑定");
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        String info = jsonObject.optString("info");
                        Utils.toastError(LoginMailActivity.this, info);
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        Intent intent = new Intent(LoginMailActivity.this, BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }

    //获取到用户信息，然后跳转到绑定学员界面
    private void locationLogin(String txtUseName, String txtPwd) {
        // Logs in with the same credentials just registered so that member data exists before the
        // binding screen opens.
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetLoginGetUser,
                HttpRequestHelper.getLoginGetUser(txtUseName, txtPwd), new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LLog.d("onError", "" + e.toString());
                        Toast.makeText(LoginMailActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        LLog.d("onSuccess", "" + object.toString());
                        Toast.makeText(LoginMailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();

                        //解析数据
                        JSONObject data = object.optJSONObject("data");
                        LoginModel loginModel = new LoginModel();

                        // Each value is read with optString, so a missing key gives a default
                        // value instead of throwing.
                        String mIsLogin = data.optString("mIsLogin");
                        String mIphone = data.optString("mIphone");
                        String mNickName = data.optString("mNickName");
                        String memberShipId = data.optString("mId");
                        // The member id is kept in three places: the static Constant field for
                        // in-process use, the memberShipId preferences file, and the LoginModel
                        // saved below.
                        Constant.memberShipId = memberShipId;

                        SharedPreferences sharedPreferences = getSharedPreferences("memberShipId", Context.MODE_APPEND);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("memberShipId", memberShipId);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();

                        String mLoginName = data.optString("mLoginName");
                        String mAddTime = data.optString("mAddTime");
                        String mLoginType = data.optString("mLoginType");
                        String mStuNumber = data.optString("mStuNumber");

                        loginModel.setmIsLogin(mIsLogin);
                        loginModel.setmIphone(mIphone);
                        loginModel.setmNickName(mNickName);
                        loginModel.setmId(memberShipId);
                        loginModel.setmLoginName(mLoginName);
                        loginModel.setmAddTime(mAddTime);
                        loginModel.setmLoginType(mLoginType);
                        loginModel.setmStuNumber(mStuNumber);

                        //保存到配置文件
                        Utils.saveUserLogin(loginModel, LoginMailActivity.this);

                        //跳转到绑定学员号的界面
                        Intent intent = new Intent(LoginMailActivity.this, BindNumActivity.class);
                        // Tells the binding screen the account came from this email form; the
                        // request code 261 is what onActivityResult checks.
                        intent.putExtra("phoneOremail", "email");
                        startActivityForResult(intent, 261);

                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        String info = jsonObject.optString("info");
                        Utils.toastError(LoginMailActivity.this, info);
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        // Like the other onBind handlers, this opens the binding screen without a
                        // request code, so no result comes back here.
                        dismissProgressDialog();
                        Intent intent = new Intent(LoginMailActivity.this, BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }

    //发送验证码
    private void getcodemethod(String type, String phone, String location) {
        // Sends the type and location chosen in onClick along with the address; the countdown
        // started there keeps running while this request is pending.
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostRandomCode,
                HttpRequestHelper.postRandomCode(type, phone, location),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LLog.d("LoginMailActivity-----", "onError----->" + e.toString());
                        Toast.makeText(LoginMailActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        LLog.d("LoginMailActivity-------->", "onSuccess" + object.toString());
                        String info = object.optString("info");
                        // On success the countdown keeps running, so the link stays disabled for
                        // the rest of the 60 seconds.
                        Utils.toastError(LoginMailActivity.this, info);
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        // cancel() alone does not call onFinish(), so onFinish() is called by hand
                        // to re-enable the link and restore its label; without it the link would
                        // stay disabled on its last count.
                        timer.cancel();
                        timer.onFinish();
                        Utils.toastError(LoginMailActivity.this, jsonObject.optString("info"));
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        // Opens the binding screen without expecting a result, and the countdown
                        // is left running.
                        Intent intent = new Intent(LoginMailActivity.this, BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }

}
