/*
 * Lets a user reset a password with a verification code sent to a phone number or email address.
 * Tapping getcode checks the account field and drops taps within 1000 ms of the last accepted one.
 * It then starts a 60-second countdown that disables the button and posts a code request. Tapping
 * loginBtn checks that the account, password and code are all non-empty and that the account is
 * well formed, then posts the reset. The shared timer is started by the click handler, reset by
 * the code request's failure callback and cancelled in onDestroy.
 */
package com.alnotro.edu.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;

import okhttp3.Request;

import org.json.JSONObject;

public class MendActivity extends AppCompatPresenterActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener   {
	private Toolbar toolbar;
	private TextView toolbar_title;
	private EditText psw;
	private EditText code;
	private EditText phonenum;
	private CheckBox checkBtn;
	private Button loginBtn;
	private TextView forget_pwd,register;
	private String phone;
	private TextView getcode;
	/**
	 * Time in ms of the last accepted code request; it starts at 0, so the first tap always passes
	 * the throttle.
	 */
	long lastClick ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mend);
		initView();
	}

	/**
	 * Only binds views and routes clicks to onClick by id; the text of forget_pwd is overwritten
	 * here, so its layout text is never shown.
	 */
	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.classdetail_back);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText("重设密码");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		phonenum = (EditText) findViewById(R.id.phonenum);
		register = (TextView) findViewById(R.id.register);
		psw = (EditText) findViewById(R.id.paw);
		code = (EditText) findViewById(R.id.code);
		checkBtn = (CheckBox) findViewById(R.id.checkBtn);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		getcode = (TextView) findViewById(R.id.getcode);
		forget_pwd.setText("注册");
		loginBtn.setOnClickListener(this);
		checkBtn.setOnCheckedChangeListener(this);
		getcode.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	/**
	 * Supplies no presenter class to the base activity.
	 */
	@Override
	protected Class getPresenterClass() {
		return null;
	}

	/**
	 * Registers this screen with AppManager so it is tracked with the app's other activities.
	 */
	@Override
	protected void manageActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Checked shows the password as plain text; unchecked masks it again.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
			psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else {
			psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.getcode:
				phone = phonenum.getText ().toString ().trim ();
				if ("".equals (phone)){
					Utils.toastError (this,"手机号码或邮箱不能为空");
					return;
				}
				// Example: a tap at 5000 ms is accepted and sets lastClick to 5000; a tap at 5800
				// gives 800 ≤ 1000 and is dropped; a tap at 6001 passes. lastClick is set before
				// the format check, so a badly formatted entry also restarts the window.
				if (System.currentTimeMillis() - lastClick <= 1000) {
					LLog.d("手机注册","点的太快了，");
					return;
				}
				lastClick = System.currentTimeMillis();
				// The mobile check comes first, so input that matches both patterns is sent as
				// type "1"; email gets "0". The timer starts before the request, so the button is
				// disabled at once.
				if (Utils.isMobileNO (phone)){
					timer.start ();
					String type = "1";
					getcodemethod(type,phone);
				}else if (Utils.isEmail (phone)){
					timer.start ();
					String type = "0";
					getcodemethod(type,phone);
				}else {
					Utils.toastError (this,"手机号码或邮箱格式不正确");
					return;
				}
				break;
			case R.id.loginBtn:
				String codenum;
				String pswNum;
				// The submit path reads all three fields again, so stale values from the code
				// request are never reused.
				phone = phonenum.getText().toString().trim();
				pswNum = psw.getText().toString().trim();
				codenum = code.getText().toString().trim();
				if ("".equals(phone)) {
					Utils.toastError(this, "手机号码或邮箱不能为空");
					return;
				} else if ("".equals(pswNum)) {
					Utils.toastError(this, "密码不能为空");
					return;
				}else if ("".equals(codenum)) {
					Utils.toastError(this, "验证码不能为空");
					return;
				}
				// Either a valid mobile number or a valid email is accepted; format is checked
				// only after all three emptiness checks pass.
				if (Utils.isMobileNO(phone) || Utils.isEmail(phone)) {
					changeAccount(pswNum, phone, codenum);
				} else {
					Utils.toastError(this, "手机号码或邮箱格式不正确");
					return;
				}
				break;
			case R.id.register:
				Intent intent = new Intent(this,RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.forget_pwd:
				Intent intent1 = new Intent(this,LoginActivity.class);
				startActivity(intent1);
				break;
		}
	}
	/**
	 * Every callback dismisses the progress dialog shown here. On success the server's info
	 * message is shown and RESULT_OK is set before finishing, so a caller that started this screen
	 * for a result can tell the reset went through. onBind opens BindNumActivity instead.
	 */
	private void changeAccount(String pswNum, String phone, String codenum) {
		showProgressDialog();
		OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.SaveResetPassWord, HttpRequestHelper.saveResetPassWord(phone, pswNum, codenum), new OkHttpHelper.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				LLog.d("MendActivity-----", "onError----->" + e.toString());
				Toast.makeText(MendActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject object, Request request) {
				dismissProgressDialog();
				LLog.d("MendActivity-------->", "onSuccess" + object.toString());
				String info = object.optString("info");
				Utils.toastError(MendActivity.this,info);
				MendActivity.this.setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(Request request, JSONObject jsonObject) {
				dismissProgressDialog();
			}

			@Override
			public void onBind(Request request, JSONObject jsonObject) {
				dismissProgressDialog();
				Intent intent = new Intent(MendActivity.this, BindNumActivity.class);
				startActivity(intent);
			}
		});

	}
	private void getcodemethod(String type, String phone) {
		showProgressDialog();
		// Posts the code request built from the type, the account and a fixed third argument.
		OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostRandomCode,HttpRequestHelper.postRandomCode(type,phone,"4"),new OkHttpHelper.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				LLog.d("MendActivity-----","onError----->"+e.toString());
				Toast.makeText (MendActivity.this,"网络连接失败,请稍后再试",Toast.LENGTH_SHORT).show ();
			}

			@Override
			public void onSuccess(JSONObject object, Request request) {
				dismissProgressDialog();
				LLog.d("MendActivity-------->","onSuccess"+object.toString());
				String info = object.optString("info");
				Utils.toastError (MendActivity.this,info);
			}

			// cancel() alone does not call onFinish, so it is called by hand to re-enable the
			// button and restore its label, letting the user ask for a code again.
			@Override
			public void onFailed(Request request, JSONObject jsonObject) {
				dismissProgressDialog();
				timer.cancel();
				timer.onFinish();
				Utils.toastError(MendActivity.this, jsonObject.optString("info"));
			}

			@Override
			public void onBind(Request request, JSONObject jsonObject) {
				dismissProgressDialog();
				Intent intent = new Intent(MendActivity.this,BindNumActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 60000 ms total with 1000 ms ticks; onTick shows whole seconds left, e.g. 59500 ms becomes
	 * "59秒". It is built with the object, before onCreate, but only touches getcode once started,
	 * after initView.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		public void onTick(long millisUntilFinished) {
			getcode.setText ((millisUntilFinished / 1000) + "秒");
			getcode.setEnabled (false);
		}

		public void onFinish() {
			getcode.setEnabled (true);
			getcode.setText ("获取验证码");
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating getcode after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
