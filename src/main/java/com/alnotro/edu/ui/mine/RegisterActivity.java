/*
 * Signs a user in, either with an account and password or through WeChat or QQ, and hands the
 * result back to whichever screen started it. Password login posts the two field values in
 * locationLogin. WeChat and QQ first obtain the user's platform identity, which reaches this
 * activity as a message on handler, and then go through thirdlogin. Both server replies are
 * handled the same way. The member id and student number are written to Constant and to their own
 * SharedPreferences files, a LoginModel is saved through Utils.saveUserLogin and returned as the
 * "UserInfo" extra with RESULT_OK, and the activity finishes.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.mine.LoginModel;
import com.alnotro.edu.pay3rd.wechat.WechatLogin;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 功能描述： 登录
 * */

public class RegisterActivity extends AppCompatPresenterActivity implements  View.OnClickListener,CompoundButton.OnCheckedChangeListener,PlatformActionListener{
    /**
     * While checked, the password field shows plain text; see onCheckedChanged.
     */
    private CheckBox checkBtn;
    private boolean isCheck;
    private EditText accountnum,psw;
    private TextView register,forget_pwd;
    private Button login;
    private LinearLayout weixin_ll,qq_ll;
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Set to "2" when WeChat login starts and to "3" when QQ login starts; its initial value is
     * "0".
     */
    private String loginTag="0";

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    /**
     * Registers this activity with AppManager so it is tracked with the app's other open screens.
     */
    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * Request code 258 is the one used when the register link opens LoginActivity. If that screen
     * returns RESULT_OK, this screen closes as well, so the user is not sent back to the sign-in
     * form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK && requestCode==258){
            finish();
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks in that layout. One
     * listener, this activity, handles the clicks on the sign-in button, the register and
     * forgot-password links, and both third-party rows.
     */
    private void initView() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("登录");
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        accountnum=(EditText)findViewById(R.id.accountnum);
        psw=(EditText)findViewById(R.id.paw);
        register=(TextView)findViewById(R.id.register);
        forget_pwd=(TextView)findViewById(R.id.forget_pwd);
        login=(Button)findViewById(R.id.loginBtn);
        checkBtn=(CheckBox)findViewById(R.id.checkBtn);
        weixin_ll=(LinearLayout)findViewById(R.id.weixin_ll);
        qq_ll=(LinearLayout)findViewById(R.id.qq_ll);

        login.setOnClickListener(this);
        checkBtn.setOnCheckedChangeListener(this);
        register.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        weixin_ll.setOnClickListener(this);
        qq_ll.setOnClickListener(this);

    }
    /**
     * Dispatches on the clicked view's id. Password login passes the raw field text unchanged,
     * with no empty check before the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginBtn:
                String txtUseName=accountnum.getText().toString();
                String txtPwd=psw.getText().toString();
                locationLogin(txtUseName,txtPwd);
                break;
            case R.id.register:
                // Started for result so that onActivityResult can close this screen too when the
                // opened screen finishes with RESULT_OK.
                Intent intent=new Intent(this,LoginActivity.class);
                startActivityForResult(intent,258);
                break;
            case R.id.forget_pwd:
                Intent intent1=new Intent(this,MendActivity.class);
                startActivity(intent1);
                break;
            case R.id.weixin_ll:
                loginTag="2";
                // WechatLogin is handed this activity's handler and reports its outcome there. A
                // message whose what is MSG_WECHAT_USER carries the WeChat user map.
                WechatLogin wechat=new WechatLogin(handler, 1,this, "snsapi_userinfo", "wechat_sdk_demo_test");

                wechat.authReq();
                break;
            case R.id.qq_ll:
                loginTag="3";
                // Both branches end in authorize. When getPlatform returns null, a new QQ instance
                // is built and used instead.
                Platform qqPlat = ShareSDK.getPlatform(this, QQ.NAME);
                if(qqPlat != null){
                    authorize(qqPlat);

                    LLog.i("","已经授权过");
                }else{
                    authorize(new QQ(this));
                    LLog.i("","未授权");
                }
                break;
        }
    }


    /**
     * Shows the progress dialog before the asynchronous post; each callback except onBind
     * dismisses it.
     */
    private void locationLogin(String txtUseName, String txtPwd) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetLoginGetUser,
                HttpRequestHelper.getLoginGetUser(txtUseName,txtPwd) , new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LLog.d("onError",""+e.toString());
                        Toast.makeText(RegisterActivity.this,"网络连接失败,请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        LLog.d("onSuccess","----->"+object.toString());
                        // The server's "info" text is toasted on success as well, before the
                        // reply's "data" object is read.
                        Utils.toastError(RegisterActivity.this,object.optString("info"));
                        JSONObject data=object.optJSONObject("data");
                        LoginModel loginModel=new LoginModel();
                        String   mIsLogin=data.optString("mIsLogin");
                        String   mIphone=data.optString("mIphone");
                        String   mNickName=data.optString("mNickName");
                        String memberShipId=data.optString("mId");
                        // The member id is kept both in the static Constant field, for this
                        // process, and in a private preferences file named "memberShipId". The
                        // file lets the value survive a restart. apply() writes it to disk in the
                        // background.
                        Constant.memberShipId=memberShipId;
                        SharedPreferences mPreferencesInfo= getSharedPreferences("memberShipId", MODE_PRIVATE);
                        SharedPreferences.Editor ditor=mPreferencesInfo.edit();
                        ditor.putString("memberShipId",memberShipId);
                        ditor.apply();
                        String   mLoginName=data.optString("mLoginName");
                        String   mAddTime=data.optString("mAddTime");
                        String   mLoginType=data.optString("mLoginType");
                        String mStuNumber=data.optString("mStuNumber");
                        // The student number is stored in the same two places, under the file and
                        // key "mStuNumber".
                        Constant.mStuNumber=mStuNumber;
                        SharedPreferences mPreferencesInfo1= getSharedPreferences("mStuNumber", MODE_PRIVATE);
                        SharedPreferences.Editor ditor1=mPreferencesInfo1.edit();
                        ditor1.putString("mStuNumber",mStuNumber);
                        ditor1.apply();
                        loginModel.setmIsLogin( mIsLogin);
                        loginModel.setmIphone(   mIphone);
                        loginModel.setmNickName(   mNickName);
                        loginModel.setmId(memberShipId);
                        loginModel.setmLoginName(   mLoginName);
                        loginModel.setmAddTime(   mAddTime);
                        loginModel.setmLoginType(   mLoginType);
                        loginModel.setmStuNumber(mStuNumber);
                        // Once the model is saved, it is also returned to the caller as the
                        // "UserInfo" extra, and the activity closes.
                        Utils.saveUserLogin(loginModel,RegisterActivity.this);
                        Intent intent=new Intent();
                        intent.putExtra("UserInfo",loginModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(Request request,JSONObject jsonObject) {
                        dismissProgressDialog();
                        String info=jsonObject.optString("info");
                        Utils.toastError(RegisterActivity.this,info);
                    }

                    @Override
                    public void onBind(Request request,JSONObject jsonObject) {

                    }
                });
    }


    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, the UI thread. This lets the ShareSDK and WechatLogin callbacks show toasts and
     * start requests there. Case 0 carries an authorized QQ Platform, and cases 2 and 3 are
     * authorization failure and cancel. Because Java switch labels must be distinct,
     * MSG_WECHAT_USER cannot equal 0, 2 or 3.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Platform mPlatform = (Platform) msg.obj;
                    login(mPlatform);
                    break;

                // Only the openid and nickname are used further. The head image URL is passed to
                // wechatLogin3, which ignores it.
                case WechatLogin.MSG_WECHAT_USER:
                    HashMap<String, String> hs= (HashMap<String, String>) msg.obj;
                    wechatLogin3(hs.get("openid"),hs.get("nickname"),hs.get("headimgurl"));
                    break;
                case 2:
                    Toast.makeText(RegisterActivity.this,"授权失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity.this,"授权操作已取消",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Reads the QQ identity from the platform's local PlatformDb and forwards it. It is reached
     * either directly from authorize or through handler case 0.
     */
    private void login(Platform plat){

        final PlatformDb db = plat.getDb();
        //通过DB获取各种数据
        qqlogin3(db);
        LLog.i("login","login----->plat");

    }

    /**
     * The QQ user id becomes thirdPlatId and is sent with type "3".
     */
    private void qqlogin3(PlatformDb db) {
        String thirdPlatId=db.getUserId();
        String nickName= db.getUserName();
        thirdlogin(thirdPlatId,"3",nickName);
    }

    /**
     * Posts the platform user id, nickname and type ("2" WeChat, "3" QQ) to the third-party login
     * endpoint. A successful reply is stored just like a password login.
     */
    private void thirdlogin(String thirdPlatId, final String type,String nickName) {
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetThirdPart, HttpRequestHelper.getThirdPart(thirdPlatId, nickName, type), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(RegisterActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("onSuccess","第三方登入成功----->"+object.toString());
                Utils.toastError(RegisterActivity.this,object.optString("info"));
                JSONObject data=object.optJSONObject("data");
                LoginModel loginModel=new LoginModel();
                String   mIsLogin=data.optString("mIsLogin");
                String   mIphone=data.optString("mIphone");
                String   mNickName=data.optString("mNickName");
                String memberShipId=data.optString("mId");
                Constant.memberShipId=memberShipId;
                SharedPreferences mPreferencesInfo= getSharedPreferences("memberShipId", MODE_PRIVATE);
                SharedPreferences.Editor ditor=mPreferencesInfo.edit();
                ditor.putString("memberShipId",memberShipId);
                ditor.apply();
                // The login name is a fixed label chosen by type rather than a value read from the
                // reply. For example, type "3" gives "QQ登入".
                if(type.equals("2")){
                    loginModel.setmLoginName("微信登入");
                }else {
                    loginModel.setmLoginName("QQ登入");
                }
                String   mAddTime=data.optString("mAddTime");
                String   mLoginType=data.optString("mLoginType");
                String mStuNumber=data.optString("mStuNumber");
                Constant.mStuNumber=mStuNumber;
                SharedPreferences mPreferencesInfo1= getSharedPreferences("mStuNumber", MODE_PRIVATE);
                SharedPreferences.Editor ditor1=mPreferencesInfo1.edit();
                ditor1.putString("mStuNumber",mStuNumber);
                ditor1.apply();
                loginModel.setmIsLogin( mIsLogin);
                loginModel.setmIphone(   mIphone);
                loginModel.setmNickName(   mNickName);
                loginModel.setmId(memberShipId);
                loginModel.setmAddTime(   mAddTime);
                loginModel.setmLoginType(   mLoginType);
                loginModel.setmStuNumber(mStuNumber);
                Utils.saveUserLogin(loginModel,RegisterActivity.this);
                Intent intent=new Intent();
                intent.putExtra("UserInfo",loginModel);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(Request request,JSONObject jsonObject) {
                String info=jsonObject.optString("info");
                Utils.toastError(RegisterActivity.this,info);
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request,JSONObject jsonObject) {

            }
        });
    }

    /**
     * An already valid platform skips straight to login. Otherwise this activity is set as the
     * listener and showUser(null) starts authorization, whose result arrives in onComplete,
     * onError or onCancel.
     */
    private void authorize(Platform plat) {
        if(plat.isValid()){
            login(plat);
        }else{
            plat.setPlatformActionListener(this);
            plat.SSOSetting(true);
            plat.showUser(null);
        }
    }


    /**
     * Swaps the transformation method, so the same characters are either shown or masked without
     * changing the field's text.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
    /**
     * Posts the platform to handler as what 0, so login and the network request start from the
     * handler's thread.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LLog.d("onComplete",""+platform.getName());
        Message msg = new Message();
        msg.what =0;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    /**
     * Removing the account clears the stored authorization, so isValid is false on the next
     * attempt and authorization runs again. What 2 shows the failure toast.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LLog.d("onError",""+platform.getName());
        platform.removeAccount();
        handler.sendEmptyMessage(2);
    }

    /**
     * Clears the stored authorization as onError does. What 3 shows the cancelled toast.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        platform.removeAccount();
        handler.sendEmptyMessage(3);
        LLog.d("onCancel",""+platform.getName());
    }

    /**
     * The WeChat openid serves as the third-party id, with type "2".
     */
    private void wechatLogin3(String openid,String nickname,String headimgurl) {
        thirdlogin(openid,"2",nickname);
    }

}
