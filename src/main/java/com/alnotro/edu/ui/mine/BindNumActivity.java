/*
 * Binds a student number to the user's account. The user enters a phone number to request a
 * verification code, which starts a 60-second countdown on the code button, then submits the
 * student number, phone and code to the server. On success the student number is written to a
 * static field, a SharedPreferences file and the stored login model, and the activity finishes
 * with RESULT_OK. The back arrow either returns to a caller that passed bindNum "bind" or brings
 * back the main tab screen.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.mine.LoginModel;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import okhttp3.Request;

import org.json.JSONObject;

public class BindNumActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private String phone;
    private String type;
    private TextView getcode;
    private TextView studentnum;
    private TextView phonenum;
    private TextView code;
    private Button submit;
    /**
     * Both default to empty and stay that way when the activity is started without extras.
     */
    private String phoneOremail="";
    private String shopCarBind="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_num);
        initView();
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);//找到Toolbar控件
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        getcode = (TextView) findViewById(R.id.getcode);
        studentnum = (TextView) findViewById(R.id.studentnum);
        phonenum = (TextView) findViewById(R.id.phonenum);
        code = (TextView) findViewById(R.id.code);
        submit = (Button) findViewById(R.id.submit);

        Bundle bundleExtra = getIntent().getExtras();
        // getString returns null for a missing key; the back handler compares with "bind".equals,
        // so a null shopCarBind takes the same branch as any value other than "bind".
        if (bundleExtra!=null){
            phoneOremail = bundleExtra.getString("phoneOremail");
            shopCarBind = bundleExtra.getString("bindNum");
        }


        toolbar_title.setText("绑定学员号");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened with bindNum "bind", the caller gets RESULT_OK on back. Otherwise
                // CLEAR_TOP with SINGLE_TOP brings an existing MainBottomTabActivity forward and
                // removes activities stacked above it.
                if ("bind".equals(shopCarBind)){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Intent intent = new Intent(BindNumActivity.this ,MainBottomTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        });
        getcode.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Time in ms of the last accepted code request; it is 0 at start, so the first tap always
     * passes the one-second guard.
     */
    long lastClick;
    /**
     * Counts down 60000 ms in 1000 ms ticks. Each tick disables getcode and shows the whole
     * seconds left by integer division, e.g. 59999/1000 = 59 shows "59秒".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setText(millisUntilFinished/1000+"秒");
            getcode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label; this is also called directly from the
            // code request's onFailed.
            getcode.setEnabled(true);
            getcode.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates getcode after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.getcode:
                phone = phonenum.getText().toString();
                if (!"".equals(phone)){
                    // Example: an accepted tap at 5000 ms sets lastClick; a tap at 5800 (gap 800)
                    // is dropped, while one at 6200 (gap 1200) goes on.
                    if (System.currentTimeMillis() - lastClick <= 1000) {
                        LLog.d("手机注册","点的太快了，");
                        return;
                    }
                    lastClick = System.currentTimeMillis();
                    boolean mobileNO = Utils.isMobileNO(phone);
                    if (mobileNO){
                        // The countdown starts before the request is sent, so the button stays
                        // locked while the server replies.
                        timer.start();
                        type="1";//绑定学员号
                        String location = "2";
                        getcodemethod(type,phone,location);
                    }else{
                        Utils.toastError(this,"手机号码格式不正确");
                    }
                }else{
                    Utils.toastError(this,"手机号码不能为空");
                }
                break;
            case R.id.submit:
                // Validation checks the student number first, then the code, so an empty student
                // number is reported even when the code is also empty.
                phone = phonenum.getText().toString();
                String student = studentnum.getText().toString();
                if (!"".equals(student)&& student!=null){
                    String codeNum = code.getText().toString();
                    if (!"".equals(codeNum)&& codeNum!=null){
                        binding(student,phone,codeNum);
                    }else{
                        Utils.toastError(this,"验证码不能为空");
                    }
                }else{
                    Utils.toastError(this,"学员号不能为空");
                }

                break;
        }
    }

    private void binding(String student, String phone, String codeNum) {
        showProgressDialog();
        // The body is built by HttpRequestHelper.saveStudentNumber from the three values; onError,
        // onSuccess and onFailed each close the progress dialog.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.SaveStudentNumber, HttpRequestHelper.saveStudentNumber(student,phone,codeNum), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(BindNumActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("BindNumActivity-------->", "onSuccess" + object.toString());
                String info = object.optString("info");
                Utils.toastError(BindNumActivity.this,info);
                // The bound number is kept in three places: Constant.mStuNumber, the private
                // "mStuNumber" preferences file, and the login model saved back through Utils.
                Constant.mStuNumber = student;
                SharedPreferences.Editor editor = getSharedPreferences("mStuNumber", MODE_PRIVATE).edit();
                editor.putString("mStuNumber", student);
                editor.apply();
                LoginModel loginModel = Utils.getUserLogin(BindNumActivity.this);
                loginModel.setmStuNumber(student);
                Utils.saveUserLogin(loginModel, BindNumActivity.this);
                Intent intent = new Intent();
                // The caller receives RESULT_OK with a "classcenter" extra whose value is that
                // same string.
                intent.putExtra("classcenter","classcenter");
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String info = jsonObject.optString("info");
                Utils.toastError(BindNumActivity.this,info);
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {

            }
        });
    }

    private void getcodemethod(String type, String phone, String location) {
        showProgressDialog();
        // type "1" and location "2" come from onClick; the server's info text is toasted on both
        // success and failure.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostRandomCode, HttpRequestHelper.postRandomCode(type,phone,location), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(BindNumActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("BindNumActivity-------->", "onSuccess" + object.toString());
                String info = object.optString("info");
                Utils.toastError(BindNumActivity.this,info);
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // CountDownTimer.cancel does not call onFinish, so it is invoked by hand to
                // re-enable getcode and reset its label at once.
                timer.cancel();
                timer.onFinish();
                Utils.toastError(BindNumActivity.this, jsonObject.optString("info"));
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {

            }
        });
    }

}
