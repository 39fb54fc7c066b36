/*
 * Lets the user change their password on a screen built from the new-account layout, with the code
 * button hidden. A tap on loginBtn checks the three trimmed inputs in order. If the new password
 * and its confirmation match, it posts the old and new password. On success it calls
 * Utils.deleteUserInfo, opens RegisterActivity and finishes; an onBind reply opens
 * BindNumActivity.
 */
package com.alnotro.edu.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

public class ChangePswActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private EditText psw;
    private EditText phonenum;
    private EditText code;
    private Button loginBtn;
    private TextView getcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);//找到Toolbar控件
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("修改密码");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow just closes the screen without setting a result.
                finish();
            }
        });

        // Reuses the new-account layout: the three inputs become old, new and confirmed password
        psw= (EditText) findViewById(R.id.psw);
        phonenum= (EditText) findViewById(R.id.phonenum);
        code= (EditText) findViewById(R.id.code);
        loginBtn= (Button) findViewById(R.id.loginBtn);
        getcode= (TextView) findViewById(R.id.getcode);
        getcode.setVisibility(View.GONE);
        // These hints replace the layout's own so each field reads as a password input.
        psw.setHint("原密码");
        phonenum.setHint("新密码");
        code.setHint("确认密码");

        loginBtn.setOnClickListener(this);
        getcode.setOnClickListener(this);
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginBtn:
                // Values are trimmed, so input of only spaces counts as empty, and leading or
                // trailing spaces are never sent.
                String mPwdOld = psw.getText().toString().trim();
                String mPwdNew = phonenum.getText().toString().trim();
                String mPwdNew1 = code.getText().toString().trim();
                // Checks stop at the first empty field in the order old, new, confirm; the new
                // values are compared only when all three are filled.
                if ("".equals(mPwdOld)){
                    Utils.toastError(this,"原密码不能为空");
                }else if ("".equals(mPwdNew)){
                    Utils.toastError(this,"新密码不能为空");
                }else if ("".equals(mPwdNew1)){
                    Utils.toastError(this,"确认密码不能为空");
                }else{
                    // The comparison is exact and case-sensitive: "Abc1" and "abc1" fail with the
                    // mismatch toast.
                    if (!mPwdNew.equals(mPwdNew1)){
                        Utils.toastError(this,"两次密码不一致");
                    }else{
                        // Only the old and new values are sent; the confirmation is used for the
                        // local check alone.
                        changePsw(mPwdOld,mPwdNew);
                    }
                }
                break;

        }
    }

    private void changePsw(String mPwdOld, String mPwdNew) {
        showProgressDialog();
        // The body is built by HttpRequestHelper.modifyPassWordSave; each of the four callbacks
        // closes the progress dialog first.
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.ModifyPassWordSave, HttpRequestHelper.modifyPassWordSave(mPwdOld,mPwdNew), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(ChangePswActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("ChangePswActivity-------->", "onSuccess" + object.toString());
                String info = object.optString("info");
                Utils.toastError(ChangePswActivity.this,info);
                // Stored user data is cleared before RegisterActivity opens, and finish removes
                // this screen so back does not return to it.
                Utils.deleteUserInfo(ChangePswActivity.this);
                Intent intent = new Intent(ChangePswActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String info = jsonObject.optString("info");
                Utils.toastError(ChangePswActivity.this,info);
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // Unlike onSuccess, this path leaves ChangePswActivity open beneath
                // BindNumActivity.
                Intent intent = new Intent(ChangePswActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

}
