/*
 * Drives the account ("mine") tab: it shows whether a user is logged in, their names and student
 * number, and links to orders, collections, security, about, sharing, a phone call and logout.
 * onCreateView hides the logged-in sections and fetches a share link once. onResume reloads the
 * saved login each time and sets isLogin and stuNum, which onClick reads to decide where each tap
 * goes. In onClick, most entries need isLogin equal to "1" and otherwise open RegisterActivity.
 * onActivityResult updates the header after login and switches tabs through mListener after the
 * order screens return. Exit clears the stored login data and restores the logged-out view.
 */
package com.alnotro.edu.ui.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.mine.LoginModel;
import com.alnotro.edu.presenter.SocialSharePresenter;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.common.BaseHomeFragment;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;
import com.alnotro.edu.utils.HttpRequestHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class MineFragment extends BaseHomeFragment implements View.OnClickListener {
	private View view;
	private Button btn_login;
	private TextView mine_username, mine_usernum, studentnum, my_stunum;
	private ImageView image;
	private Button exit, pay, comment, success, refound;
	/**
	 * "1" means logged in; any other value makes onClick treat the user as logged out.
	 */
	private String isLogin = "0";
	private LinearLayout safe_line, phone_line, bangd_line,ll_exit,about_line,num_line,collect_line,class_order,kechen_line,share_line;
	private LinearLayout login_before;
	private Button register;
	private TextView phonenum;
	/**
	 * Login data last loaded in onResume; exit reads it to decide on the QQ logout.
	 */
	private LoginModel info;
	/**
	 * Request code for login launches, matched in onActivityResult.
	 */
	private int LoginResultCode = 10021;
	/**
	 * Share link filled in later by getdataUrl; until its response arrives, sharing uses an empty
	 * link.
	 */
	private String dataUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
		num_line = (LinearLayout) view.findViewById(R.id.num_line);
		kechen_line = (LinearLayout) view.findViewById(R.id.kechen_line);
		collect_line = (LinearLayout) view.findViewById(R.id.collect_line);
		share_line = (LinearLayout) view.findViewById(R.id.share_line);
		safe_line = (LinearLayout) view.findViewById(R.id.safe_line);
		about_line = (LinearLayout) view.findViewById(R.id.about_line);
		phone_line = (LinearLayout) view.findViewById(R.id.phone_line);
		login_before = (LinearLayout) view.findViewById(R.id.login_before);
		bangd_line = (LinearLayout) view.findViewById(R.id.bangd_line);
		ll_exit = (LinearLayout) view.findViewById(R.id.ll_exit);
		class_order = (LinearLayout) view.findViewById(R.id.class_order);
		register = (Button) view.findViewById(R.id.btn_login);
		exit = (Button) view.findViewById(R.id.exit);
		phonenum = (TextView) view.findViewById(R.id.phonenum);
		mine_username = (TextView) view.findViewById(R.id.mine_username);
		mine_usernum = (TextView) view.findViewById(R.id.mine_usernum);
		studentnum = (TextView) view.findViewById(R.id.studentnum);
		my_stunum = (TextView) view.findViewById(R.id.my_stunum);
		image = (ImageView) view.findViewById(R.id.image);
		pay = (Button) view.findViewById(R.id.pay);
		comment = (Button) view.findViewById(R.id.comment);
		success = (Button) view.findViewById(R.id.success);
		refound = (Button) view.findViewById(R.id.refound);
		// Both logged-in sections stay hidden until onResume checks the saved login.
		login_before.setVisibility(View.GONE);
		ll_exit.setVisibility(View.GONE);
		getdataUrl();
		return view;
	}

	/**
	 * Student number from the saved login; null or empty means none is bound, which sends image
	 * taps to BindNumActivity.
	 */
	private String stuNum = "";

	@Override
	public void onResume() {
		super.onResume();
		// Resets the state on each resume so it follows the stored login, for example after
		// logging in or out on another screen.
		isLogin = "0";
		info = new LoginModel();
		info = Utils.getUserLogin(getActivity());
		// A stored model with a non-null id counts as logged in.
		if (info != null && info.getmId() != null) {
			ll_exit.setVisibility(View.VISIBLE);
			register.setVisibility(View.GONE);
			login_before.setVisibility(View.VISIBLE);
			isLogin = info.getmIsLogin();
			mine_username.setText(info.getmNickName());
			mine_usernum.setText(info.getmLoginName());
			stuNum = info.getmStuNumber();
			// With no student number, num_line is shown and enabled so the user can bind one.
			// Otherwise the number is shown without its trailing icon and the row is disabled.
			if (stuNum == null || stuNum.equals("")) {
				num_line.setVisibility(View.VISIBLE);
				num_line.setOnClickListener(this);
				num_line.setEnabled(true);
			} else {
				bangd_line.setVisibility(View.GONE);
				studentnum.setText(stuNum);
				studentnum.setCompoundDrawables(null, null, null, null);
				num_line.setEnabled(false);
			}
		} else {
			ll_exit.setVisibility(View.GONE);
			register.setVisibility(View.VISIBLE);
			login_before.setVisibility(View.GONE);
		}
		// Listeners are set again on every resume; setting a listener does not re-enable num_line,
		// so a disabled row still ignores taps.
		num_line.setOnClickListener(this);
		safe_line.setOnClickListener(this);
		about_line.setOnClickListener(this);
		exit.setOnClickListener(this);
		collect_line.setOnClickListener(this);
		class_order.setOnClickListener(this);
		pay.setOnClickListener(this);
		comment.setOnClickListener(this);
		success.setOnClickListener(this);
		refound.setOnClickListener(this);
		phone_line.setOnClickListener(this);
		register.setOnClickListener(this);
		image.setOnClickListener(this);
		share_line.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LLog.d("OnActivityResult", "MineFragment");
		if (resultCode == Activity.RESULT_OK) {
			// After a login result, the logged-in sections are shown with names from the
			// "UserInfo" extra; isLogin itself is not changed here.
			if (requestCode == LoginResultCode) {
				if (data != null) {
					ll_exit.setVisibility(View.VISIBLE);
					register.setVisibility(View.GONE);
					login_before.setVisibility(View.VISIBLE);
					LoginModel loginModel = (LoginModel) data.getSerializableExtra ("UserInfo");
					mine_username.setText(loginModel.getmNickName());
					mine_usernum.setText(loginModel.getmLoginName());
					LLog.d("", "=------------------>" + data);
				}
			} else if(requestCode == 0x100) {
				LLog.d("OnActivityResult", "MineFragment--------->" + (data != null && data.getExtras() != null ? data.getExtras().getString("classcenter") : null));
				if(data != null) {
					//跳转到精品课程
					if("classcenter".equals(data.getExtras().getString("classcenter"))) {
						mListener.onSwitchPagerFragment(2);
					}
				} else {
					mListener.onSwitchPagerFragment(4);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		// Skips every click while the fragment is not attached to an activity.
		if (null != activity) {
			switch (v.getId()) {
				case R.id.image:
					// Not logged in opens registration for a result. Logged in with a student
					// number opens InformationActivity. Logged in without one opens
					// BindNumActivity.
					if (!isLogin.equals("1")) {
						Intent intent = new Intent(activity, RegisterActivity.class);
						startActivityForResult(intent, LoginResultCode);
					} else if (isLogin.equals("1") && stuNum != null && !stuNum.equals("")) {
						Intent intent = new Intent(activity, InformationActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(activity, BindNumActivity.class);
						startActivity(intent);
						LLog.d("Mine", "---------------------->BindNumActivity");
					}
					LLog.d("MineFragment", "学员号------------->" + stuNum + "是否登录-------------->" + isLogin);
					break;
				case R.id.btn_login:
					Intent intent = new Intent(activity, RegisterActivity.class);
					startActivityForResult(intent, LoginResultCode);
					break;
				case R.id.num_line:
					// num_line only fires while enabled, that is when no student number is bound,
					// so a logged-in user goes to binding.
					if (isLogin.equals("1")) {
						Intent intent1 = new Intent(activity, BindNumActivity.class);
						startActivity(intent1);
						LLog.d("Mine", "---------------------->BindNumActivity");
					} else {
						Intent intent1 = new Intent(activity, RegisterActivity.class);
						startActivity(intent1);
					}
					break;
				case R.id.class_order:
					if (isLogin.equals("1")) {
						Intent intent2 = new Intent(activity, OrderCenterActivity.class);
						startActivityForResult(intent2,256);
					} else {
						Intent intent2 = new Intent(activity, RegisterActivity.class);
						startActivity(intent2);
					}
					break;
				case R.id.pay:
					if (isLogin.equals("1")) {
						// Each order button opens the same state screen and differs only in the
						// "type" extra it passes.
						Intent intent21 = new Intent(activity, OrderDetailStateActivity.class);
						intent21.putExtra("type", "0");
						startActivity(intent21);
					} else {
						Intent intent21 = new Intent(activity, RegisterActivity.class);
						startActivity(intent21);
					}
					break;
				case R.id.comment:
					if (isLogin.equals("1")) {
						Intent intent3 = new Intent(activity, OrderDetailStateActivity.class);
						intent3.putExtra("type", "2");
						startActivity(intent3);
					} else {
						Intent intent3 = new Intent(activity, RegisterActivity.class);
						startActivity(intent3);
					}
					break;
				case R.id.success:
					if (isLogin.equals("1")) {
						Intent intent4 = new Intent(activity, OrderDetailStateActivity.class);
						intent4.putExtra("type", "3");
						startActivity(intent4);
					} else {
						Intent intent4 = new Intent(activity, RegisterActivity.class);
						startActivity(intent4);
					}
					break;
				case R.id.refound:
					if (isLogin.equals("1")) {
						Intent intent5 = new Intent(activity, OrderDetailStateActivity.class);
						intent5.putExtra("type", "4");
						startActivityForResult(intent5,256);
					} else {
						Intent intent5 = new Intent(activity, RegisterActivity.class);
						startActivity(intent5);
					}
					break;
				case R.id.collect_line:
					if (isLogin.equals("1")) {
						Intent intent6 = new Intent(activity, CollectClassActivity.class);
						startActivity(intent6);
					} else {
						Intent intent6 = new Intent(activity, RegisterActivity.class);
						startActivity(intent6);
					}
					break;
				case R.id.share_line:
					// Assumes the host is MainBottomTabActivity. The share uses the bundled asset
					// image, the fetched dataUrl and the tab bar's bottom view.
					MainBottomTabActivity tabActivity = (MainBottomTabActivity) getActivity();
					if (tabActivity != null) {
						String path = "file:///android_asset/share_app.png";
						SocialSharePresenter socialSharePresenter = new SocialSharePresenter ();
						socialSharePresenter.share (tabActivity, new ShareModel ("e学汇 让学习更简单", "e学汇是示例机构斥资研发的首款在线教育平台，旨在将更优质的教育资源传播给广大学生及家长。", dataUrl, path), tabActivity.getBottomView());
					}
					break;
				case R.id.safe_line:
					if (isLogin.equals("1")) {
						Intent intent7 = new Intent(activity, SafeActivity.class);
						startActivity(intent7);
					} else {
						Intent intent7 = new Intent(activity, RegisterActivity.class);
						startActivity(intent7);
					}
					break;
				case R.id.about_line:
					if (isLogin.equals("1")) {
						Intent intent71 = new Intent(activity, AboutActivity.class);
						startActivity(intent71);
					} else {
						Intent intent71 = new Intent(activity, RegisterActivity.class);
						startActivity(intent71);
					}
					break;
				case R.id.phone_line:
					String phone = phonenum.getText().toString();
					// Calls the number shown in phonenum directly with ACTION_CALL, which on
					// Android needs the CALL_PHONE permission; an empty number does nothing.
					if (phone != null && !phone.equals("")) {
						Intent intent8 = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel: " + phone));
						startActivity(intent8);
					}
					break;
				case R.id.exit:
					// When isLog3rd holds, a valid QQ login is also removed through ShareSDK
					// before the local data is cleared.
					if(isLog3rd(info)) {
						Platform qqplat = ShareSDK.getPlatform(getActivity(), QQ.NAME);
						if(qqplat!=null&&qqplat.isValid()){
							qqplat.removeAccount();
							LLog.e("第三方退出登录","QQ");
						}
					}
					// Local logout clears the saved user info, the "memberShipId" preferences and
					// the in-memory Constant.memberShipId, then resets isLogin.
					Utils.deleteUserInfo(getActivity());
					SharedPreferences mPreferencesInfo = getActivity().getSharedPreferences("memberShipId", Context.MODE_PRIVATE);
					mPreferencesInfo.edit().clear().apply();
					Constant.memberShipId = null;
					isLogin = "0";
					ll_exit.setVisibility(View.GONE);
					register.setVisibility(View.VISIBLE);
					login_before.setVisibility(View.GONE);
					bangd_line.setVisibility(View.VISIBLE);
					// Restores the trailing icon that onResume removes when a number is bound;
					// setCompoundDrawables uses the drawable's bounds, so setBounds must come
					// first.
					Drawable drawable = getResources().getDrawable(R.drawable.iconfont_xiao);
					drawable.setBounds(0, 0, 32, 40);
					studentnum.setCompoundDrawables(null,null,drawable,null);
					studentnum.setText("");
					break;
			}
		}
	}
	/**
	 * Posts an empty body to GetAppShare on the host activity's progress dialog, which every
	 * callback dismisses. Success stores the response's "data" in dataUrl; failure shows the
	 * server's info message.
	 */
	private void getdataUrl() {
		final MainBottomTabActivity activity = (MainBottomTabActivity) getActivity();
		if (activity == null){
			LLog.d ("MineFragment","------------------->null");
		}
		activity.showProgressDialog ();
		OkHttpHelper.postJsonAsyn(HttpRequestHelper.GetAppShare,"" ,new OkHttpHelper.ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				activity.dismissProgressDialog();
			}
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onSuccess(JSONObject object, Request request) {
				activity.dismissProgressDialog();
				dataUrl = object.optString("data");
			}
			@Override
			public void onFailed(Request request, JSONObject jsonObject) {
				activity.dismissProgressDialog();
				String status = jsonObject.optString("status");
				String info = jsonObject.optString("info");
				String data = jsonObject.optString("data");
				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onBind(Request request, JSONObject jsonObject) {
				activity.dismissProgressDialog();
			}
		});
	}
	/**
	 * Returns false only when the nickname is null and the login name is empty. For example,
	 * nickname "Ann" with an empty login name returns true.
	 */
	private boolean isLog3rd(LoginModel info){
		boolean isLog = false;
		if(info.getmNickName() == null && info.getmLoginName().equals("")) {
			return isLog = false;
		}else {
			isLog = true;
			LLog.e("第三方登录", "password" + info.getmLoginName());
		}
		return isLog;
	}
}
