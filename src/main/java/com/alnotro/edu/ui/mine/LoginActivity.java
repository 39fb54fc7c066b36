/*
 * Registers a new account with a mobile number or an email address. The code button checks the
 * input, starts a 60-second countdown on itself and asks the server to send a verification code.
 * The register button checks that every field is filled, the address format and the agreement
 * flag, then posts the registration. On success a dialog offers either to finish now or to log in
 * automatically and open the number-binding screen. Both that screen and the email-registration
 * screen are started for a result, and onActivityResult closes this screen with RESULT_OK when
 * either returns OK.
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
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.mine.LoginModel;
import com.alnotro.edu.listener.HintDialogListener;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.dialog.HintMessageDialog;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 手机注册  在这个类中做手机的注册
 */
public class LoginActivity extends AppCompatPresenterActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView getcode;// 获取验证码
    /**
     * forget_pwd is relabelled in initView and opens the email-registration screen; registerAgree
     * opens the agreement text.
     */
    private TextView forget_pwd, registerAgree;  // 登录游的文本
    private EditText psw, code;
    private EditText phonenum, name;
    private CheckBox checkBtn;
    private Button loginBtn;
    private TextView tview;
    /**
     * Pressing this toggles isagress and swaps the tick and no-tick backgrounds.
     */
    private Button agree;   //是否同意协议的按钮

    /**
     * Starts true, so registration is allowed until the user clears the tick. Each press of agree
     * flips it, and loginBtn refuses to register while it is false.
     */
    private boolean isagress = true;  // 是否同意注册协议,作为一个判断依据
    /**
     * Overwritten from the phone/email field by both the code branch and the register branch of
     * onClick, so it always holds the last value read.
     */
    private String phone;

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
        toolbar_title.setText("手机注册");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tview = (TextView) findViewById(R.id.tview);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        registerAgree = (TextView) findViewById(R.id.registerAgree);

        phonenum = (EditText) findViewById(R.id.phonenum);  // 获取手机号码或者是邮箱
        name = (EditText) findViewById(R.id.name);   // 获取用户名
        psw = (EditText) findViewById(R.id.paw); // 获取账户密码
        code = (EditText) findViewById(R.id.code); // 获取验证码
        checkBtn = (CheckBox) findViewById(R.id.checkBtn);  // 查看密码
        agree = (Button) findViewById(R.id.agree); // 登录页面是否同意注册协议
        loginBtn = (Button) findViewById(R.id.loginBtn); // 登录按钮
        getcode = (TextView) findViewById(R.id.getcode); // 获取验证码

        // The link's layout text is replaced here; onClick sends it to LoginMailActivity under
        // request code 0x0104.
        forget_pwd.setText("邮箱注册");

        //采用监听器来监听

        agree.setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        checkBtn.setOnCheckedChangeListener(this);
        getcode.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        registerAgree.setOnClickListener(this);
    }

    /**
     * Counts down 60 s in 1 s steps and keeps the code button disabled meanwhile, so no second
     * code can be requested before onFinish enables it again.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59 990 ms left shows "59秒".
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
        // Cancelled here so the countdown stops touching getcode after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Only RESULT_OK matters. Request 0x0103 comes from the binding screen opened after
     * auto-login, and 0x0104 from the email-registration screen. Both pass RESULT_OK up to this
     * screen's caller and close it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x0103) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 0x0104) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 当Checkbox被选中时，密文设置为明文，否则相反
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // HideReturnsTransformationMethod shows the password as plain text;
        // PasswordTransformationMethod masks it again.
        if (isChecked) {
            psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Time of the last accepted code request. It starts at 0, so the first press always passes.
     */
    long lastClick;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        switch (v.getId()) {
            // Phone numbers send type and mobile "1", emails send "0". The timer starts before the
            // request and is reset only if the server answers onFailed.
            case R.id.getcode:

                phone = phonenum.getText().toString().trim();   //手机号码
                if ("".equals(phone)) {
                    Utils.toastError(this, "手机号码或邮箱不能为空");
                } else {
                    // Presses within 1000 ms of the last accepted one are only logged. For
                    // example, an accepted press at t and another at t+800 ms sends nothing; one
                    // at t+1200 ms is accepted.
                    if (System.currentTimeMillis() - lastClick <= 1000) {
                        LLog.d("手机注册", "点的太快了，");
                    } else {
                        lastClick = System.currentTimeMillis();
                        if (Utils.isMobileNO(phone)) {
                            timer.start();
                            String type = "1";
                            String mobile = "1";
                            getcodemethod(type, phone, mobile);
                        } else if (Utils.isEmail(phone)) {  //邮箱
                            timer.start();
                            String type = "0";
                            String mobile = "0";
                            getcodemethod(type, phone, mobile);
                        } else {
                            Utils.toastError(this, "手机号码格式不正确");
                        }
                    }
                }
                break;

            case R.id.agree:   //点击对号是选中与未选中
                if (isagress) {    //同意注册协议的状态，
                    agree.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
                    isagress = false;
                } else {
                    agree.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
                    isagress = true;
                }
                break;

            case R.id.registerAgree:     // 注册协议
                agree();  //注册协议
                break;

            // Checks run in a fixed order and stop at the first failure: empty address, empty
            // nickname, empty password, empty code, then format. Only then are isagress and the
            // request checked.
            case R.id.loginBtn:        // 登录按钮

                phone = phonenum.getText().toString().trim();   //手机号码
                // Reads the same field as phone; loginName is the value sent to the server as the
                // login name.
                String loginName = phonenum.getText().toString().trim();   //获取登录的名字
                if ("".equals(loginName)) {
                    Utils.toastError(this, "手机号码不能为空");
                    return;
                }

                String nickName = name.getText().toString().trim();   //用户名
                if ("".equals(nickName)) {
                    Utils.toastError(this, "昵称不能为空");
                    return;
                }

                String LoginPwd = psw.getText().toString().trim();    //获取用户名和密码
                if ("".equals(LoginPwd)) {
                    Utils.toastError(this, "密码不能为空");
                    return;
                }

                String verifyCode = code.getText().toString().trim();  //代表的是验证码
                if ("".equals(verifyCode)) {
                    Utils.toastError(this, "验证码不能为空");
                    return;
                }

                if (!Utils.isMobileNO(phone) && !Utils.isEmail(phone)) {
                    Utils.toastError(this, "手机号码或邮箱格式不正确");
                    return;
                }
                //首先判断格式
                String type;
                // Chooses the account type sent with the registration: "1" for a mobile number,
                // "0" for an email, the same codes used when requesting the code.
                if (Utils.isMobileNO(phone)) {
                    type = "1";
                } else if (Utils.isEmail(phone)) {
                    type = "0";
                } else {
                    Utils.toastError(this, "手机号码或邮箱格式不正确");
                    return;
                }

                // Fields are not cleared on refusal, so the user can tick the agreement and press
                // again.
                if(isagress){   //代表的是已经点击了同意按钮，点击对号。
                    registerNum(type, loginName, nickName, LoginPwd, verifyCode);
                }else{
                    Toast.makeText(this,"请先同意注册协议", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.forget_pwd:        //生成邮箱注册

                Intent intent = new Intent(LoginActivity.this, LoginMailActivity.class);
                // Started for a result so that a successful email registration also closes this
                // screen through onActivityResult.
                startActivityForResult(intent, 0x0104);
                break;

        }
    }

    /**
     * 注册协议
     * */
    private void agree(){
        showProgressDialog();
        // Posts an empty body. The response's data string is used as the page URL, and the info
        // text is shown as a toast first.
        OkHttpHelper.postJsonAsyn(HttpRequestHelper.RegisterAgree, "", new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(LoginActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("onSuccess", "" + object.toString());
                Toast.makeText(LoginActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();

                String data = object.optString("data");   //注册协议
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "注册协议");
                intent.putExtra("url", data);
                intent.putExtra("isShowMenu", false);
                // The same URL is passed both as the page to load and inside the share model, with
                // the agreement title.
                intent.putExtra("shareModel", new ShareModel("注册协议", "", data, null));
                startActivity(intent);

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String info = jsonObject.optString("info");
                Utils.toastError(LoginActivity.this, info);
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                Intent intent = new Intent(LoginActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 注册成功以以后自动登录
     * */
    private void locationLogin(String txtUseName, String txtPwd){
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetLoginGetUser, HttpRequestHelper.getLoginGetUser(txtUseName, txtPwd), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(LoginActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("onSuccess", "" + object.toString());
                Toast.makeText(LoginActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();

                JSONObject data = object.optJSONObject("data");
                LoginModel loginModel = new LoginModel();
                String mIsLogin = data.optString("mIsLogin");
                String mIphone = data.optString("mIphone");
                String mNickName = data.optString("mNickName");
                String memberShipId = data.optString("mId");
                // Set in memory and in preferences, so the id is available both now and after the
                // process restarts.
                Constant.memberShipId = memberShipId;
                SharedPreferences sperf = getSharedPreferences("memberShipId", Context.MODE_APPEND);
                SharedPreferences.Editor sp = sperf.edit();
                sp.putString("memberShipId", memberShipId);
                sp.apply();
                String mLoginName = data.optString("mLoginName");
                String mAddTime = data.optString("mAddTime");
                String mLoginType = data.optString("mLoginType");
                String mStuNumber = data.optString("mStuNumber");
                // Each LoginModel field is copied from the key of the same name in data, except
                // mId, which comes from the memberShipId read above.
                loginModel.setmIsLogin(mIsLogin);
                loginModel.setmIphone(mIphone);
                loginModel.setmNickName(mNickName);
                loginModel.setmId(memberShipId);
                loginModel.setmLoginName(mLoginName);
                loginModel.setmAddTime(mAddTime);
                loginModel.setmLoginType(mLoginType);
                loginModel.setmStuNumber(mStuNumber);
                Utils.saveUserLogin(loginModel, LoginActivity.this);
                Intent intent = new Intent(LoginActivity.this, BindNumActivity.class);
                intent.putExtra("phoneOremail", "phone");
                // Request code 0x0103 lets onActivityResult close this screen with RESULT_OK once
                // binding reports success.
                startActivityForResult(intent, 0x0103);

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String info = jsonObject.optString("info");
                Utils.toastError(LoginActivity.this, info);
            }
            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                Intent intent = new Intent(LoginActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 注册成功的网路请求接口
     */
    private void registerNum(String type, String loginName, String nickName, String Pwd, String verifyCode) {

        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.SaveReginster, HttpRequestHelper.saveReginster(type, loginName, nickName, Pwd, verifyCode), new OkHttpHelper.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("LoginActivity-----", "onError----->" + e.toString());
                Toast.makeText(LoginActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("LoginActivity-------->", "onSuccess" + object.toString());
                String info = object.optString("info");
                Utils.toastError(LoginActivity.this, info);
                final HintMessageDialog dialog = new HintMessageDialog(LoginActivity.this);
                dialog.showDefaultDialogVariableButtons("提示", "亲爱的用户，您已成为晨光学堂会员！请到会员中心绑定学员号，以便购买晨光学堂课程\n？", new HintDialogListener() {
                    @Override
                    public void submitListener() {
                        dialog.dismiss();
                        // The fields are read again when the button is pressed, so they must still
                        // hold the registered address and password.
                        String txtUseName = phonenum.getText().toString().trim();   //获取用户名和密码
                        String txtPwd = psw.getText().toString().trim();

                        locationLogin(txtUseName, txtPwd);

                    }

                    @Override
                    public void cancelListener() {
                        // Dismissed before finishing so the dialog is not left attached to the
                        // finishing activity.
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                }, "稍后绑定", "马上绑定");
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String info = jsonObject.optString("info");
                Utils.toastError(LoginActivity.this, info);
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                Intent intent = new Intent(LoginActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取验证文的接口
     */
    private void getcodemethod(String type, String phone, String mobile) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostRandomCode, HttpRequestHelper.postRandomCode(type, phone, mobile), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("LoginActivity-----", "onError----->" + e.toString());
                Toast.makeText(LoginActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("LoginActivity-------->", "onSuccess" + object.toString());
                String info = object.optString("info");
                Utils.toastError(LoginActivity.this, info);
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // Cancelling stops further ticks. Calling onFinish directly then enables the
                // button and restores its label at once, so the user can retry without waiting 60
                // s.
                timer.cancel();
                timer.onFinish();
                Utils.toastError(LoginActivity.this, jsonObject.optString("info"));
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                // Here, as in the other callbacks, a binding demand opens the binding screen
                // without a request code, so its result does not close this screen.
                dismissProgressDialog();
                Intent intent = new Intent(LoginActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }
}
