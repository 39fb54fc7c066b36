/*
 * Shows one course's details and lets the user add it to the shopping cart, add or remove it as a
 * favourite, and share it. onCreate sets up the toolbar and calls initView, which binds the views,
 * reads the course id from the "details" intent extra and calls initData to post a request for the
 * course. A successful response builds classInfoModel, fills every text view and draws the
 * favourite button. classInfoModel is null until that response arrives, and the share menu and the
 * favourite button both read it. Collection and CancleCollection update its IsCollect value and
 * redraw the button to match.
 */
package com.alnotro.edu.ui.classcenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.presenter.ISocialShare;
import com.alnotro.edu.presenter.SocialSharePresenter;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.view.SharePopupWindow;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 课程详情
 */
public class ClassDetailActivity extends AppCompatPresenterActivity<ISocialShare> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private CheckBox class_checkbox, resource_checkbox;
    private TextView detail_name, detail_oldprice, detail_newprice, class_price, class_num, resource_price;
    private TextView detail_school, detail_grade, detail_banji, detail_km, detail_xm, detail_time, detail_address;
    private TextView class_detail, class_summary;
    private Button detail_add, detail_cancel;
    private SharePopupWindow share;    //分享窗口
    /**
     * Holds the last value passed to onCheckedChanged.
     */
    private boolean isCheck;

    private LinearLayout class_line, resource_line;
    private String shareUrl = null;
    /**
     * collection holds IsCollect from the latest detail response; kcid and collectionid are copied
     * from classInfoModel each time the favourite button is pressed.
     */
    private String collection, kcid, collectionid;
    /**
     * Taken from the id of the "details" extra; stays null when that extra is absent, and the null
     * is then passed to the detail and cart requests.
     */
    private String courseId = null;
    /**
     * classInfoModel is rebuilt from each successful detail response and stays null before one
     * arrives; of ExtraclassInfoModel, only the id is used, because the rest of the page comes
     * from the server.
     */
    private ClassInfoModel classInfoModel, ExtraclassInfoModel;

    /**
     * 订阅toobar menuItem点击事件.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            String msg = "";
            switch (item.getItemId()) {
                case R.id.menu_share:
                    if (classInfoModel != null) {
                        // Sharing needs the server data, so a tap before the detail response
                        // arrives does nothing; title, summary and share url go into the
                        // ShareModel with an empty fourth argument, and the root layout view goes
                        // to the presenter with it.
                        presenter.share(ClassDetailActivity.this, new ShareModel(classInfoModel.getTitle(), classInfoModel.getcSummary(), classInfoModel.getShareUrl(), ""), findViewById(R.id.root_layout));
                    }
                    break;
            }

            if (!msg.equals("")) {
                Toast.makeText(ClassDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            return true;
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //填充Menu
        getMenuInflater().inflate(R.menu.menu_shopcar, menu);
        // Shows the second item of menu_shopcar, so that menu must contain at least two items or
        // getItem throws; toolbar is set in onCreate before the options menu is built.
        toolbar.getMenu().getItem(1).setVisible(true);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The system title is blanked because the custom toolbar_title TextView shows the heading
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //自定义返回图标
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("课程详情");

        // Set after setSupportActionBar, which installs its own menu listener on the toolbar; a
        // listener set earlier would be replaced.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last, once the toolbar is ready, and starts the network load through initData.
        initView();
    }

    @Override
    protected Class<? extends ISocialShare> getPresenterClass() {
        // Names the presenter type behind presenter.share in the menu listener.
        return SocialSharePresenter.class;
    }

    @Override
    protected void manageActivity() {
        // Registers this screen with the shared AppManager activity list.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Binds all views, wires the row and button click handlers, reads the course id from the
     * intent and starts the detail request.
     */
    private void initView() {
        class_checkbox = (CheckBox) findViewById(R.id.class_checkbox);
        resource_checkbox = (CheckBox) findViewById(R.id.resource_checkbox);
        detail_name = (TextView) findViewById(R.id.detail_name);                //课程名称
        detail_oldprice = (TextView) findViewById(R.id.detail_oldprice);        //老生价格
        detail_newprice = (TextView) findViewById(R.id.detail_newprice);        //新生价格
        class_price = (TextView) findViewById(R.id.class_price);                //课程价格
        class_num = (TextView) findViewById(R.id.class_num);                    //课程课次
        resource_price = (TextView) findViewById(R.id.resource_price);          //资料费
        detail_school = (TextView) findViewById(R.id.detail_school);            //校园
        detail_grade = (TextView) findViewById(R.id.detail_grade);              //年级
        detail_banji = (TextView) findViewById(R.id.detail_banji);              //班型
        detail_km = (TextView) findViewById(R.id.detail_km);                    //科目
        detail_xm = (TextView) findViewById(R.id.detail_xm);                    //项目
        detail_time = (TextView) findViewById(R.id.detail_time);                //开课时间
        detail_address = (TextView) findViewById(R.id.detail_address);          //开课地点
        class_detail = (TextView) findViewById(R.id.class_detail);              //详情
        class_summary = (TextView) findViewById(R.id.class_summary);            //介绍
        detail_add = (Button) findViewById(R.id.detail_add);                    //加入购物车
        detail_cancel = (Button) findViewById(R.id.detail_cancel);              //加入收藏
        class_line = (LinearLayout) findViewById(R.id.class_line);
        resource_line = (LinearLayout) findViewById(R.id.resource_line);
        // Both boxes start checked, so a cart request includes the class fee and the material fee
        // unless the user unticks one.
        class_checkbox.setChecked(true);
        resource_checkbox.setChecked(true);
        // Tapping anywhere on the row flips its checkbox, not only the box itself.
        class_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_checkbox.setChecked(!class_checkbox.isChecked());
            }
        });
        resource_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resource_checkbox.setChecked(!resource_checkbox.isChecked());
            }
        });
        ExtraclassInfoModel = (ClassInfoModel) getIntent().getSerializableExtra("details");
        if (ExtraclassInfoModel != null) {
            courseId = ExtraclassInfoModel.getId();
        }
        detail_add.setOnClickListener(this);
        detail_cancel.setOnClickListener(this);
        // The membership id is read once here; an empty or null id is still sent with the detail
        // request.
        initData(courseId, Constant.memberShipId);

    }

    /**
     * Posts the course id and membership id, then fills the page from the reply; each of the four
     * callbacks first dismisses the progress dialog opened here.
     */
    private void initData(String courseId, String memberShipId) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetSingleData, HttpRequestHelper.getSingleData(courseId, memberShipId), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(ClassDetailActivity.this, R.string.networkError, Toast.LENGTH_SHORT).show();
            }

            // setBackground on the favourite button needs API 16, which this annotation declares
            // for the callback.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                String status = object.optString("status");
                // The reply is expected to carry a "data" object; optJSONObject returns null when
                // it is missing, and the optString calls below would then throw.
                JSONObject data = object.optJSONObject("data");
                LLog.d("ClassDetailsActivity", "success----->" + object.toString());
                // A fresh model replaces any earlier one, so the favourite handlers always act on
                // the latest server state.
                classInfoModel = new ClassInfoModel();
                classInfoModel.setId(data.optString("cId"));
                classInfoModel.setTitle(data.optString("cTitle"));
                // optDouble yields NaN and optInt yields 0 for a missing key, so a reply without
                // cCosts shows the class price as "¥NaN".
                classInfoModel.setClassFee(data.optDouble("cCosts"));
                classInfoModel.setLastMinge(data.optInt("cCount"));
                // BookChargeCosts is read twice: as a double for the displayed material fee and as
                // a string for the BookChargeCosts property.
                classInfoModel.setMeterialFee(data.optDouble("BookChargeCosts"));
                classInfoModel.setcGsId(data.optString("cGsId"));
                classInfoModel.setcGId(data.optString("cGId"));
                classInfoModel.setcSId(data.optString("cSId"));
                classInfoModel.setcPId(data.optString("cPId"));
                classInfoModel.setcOrder(data.optString("cOrder"));
                classInfoModel.setcBeginDate(data.optString("cBeginDate"));
                classInfoModel.setcEndDate(data.optString("cEndDate"));
                classInfoModel.setcBeginTime(data.optString("cBeginTime"));
                classInfoModel.setcEndTime(data.optString("cEndTime"));
                classInfoModel.setcAddress(data.optString("cAddress"));
                classInfoModel.setcSummary(data.optString("cSummary"));
                classInfoModel.setcDetail(data.optString("cDetail"));
                classInfoModel.setcStatus(data.optString("cStatus"));
                classInfoModel.setcBuyCount(data.optString("cBuyCount"));
                classInfoModel.setGroupSchoolName(data.optString("GroupSchoolName"));
                classInfoModel.setGradeName(data.optString("GradeName"));
                classInfoModel.setClassTypeName(data.optString("ClassTypeName"));
                classInfoModel.setSubjectName(data.optString("SubjectName"));
                classInfoModel.setProjectName(data.optString("ProjectName"));
                classInfoModel.setBookChargeCosts(data.optString("BookChargeCosts"));
                classInfoModel.setOldStudent(data.optString("OldStudent"));
                classInfoModel.setNewStudent(data.optString("NewStudent"));
                classInfoModel.setCourseIsDel(data.optString("CourseIsDel"));
                classInfoModel.setCourseStatus(data.optString("CourseStatus"));
                classInfoModel.setIsCollect(data.optString("IsCollect"));
                classInfoModel.setCourseCollectId(data.optString("CourseCollectId"));
                classInfoModel.setShareUrl(data.optString("ShareUrl"));

                detail_name.setText(classInfoModel.getTitle());
                detail_oldprice.setText("老生价格:" + classInfoModel.getOldStudent());
                detail_newprice.setText("新生价格:" + classInfoModel.getNewStudent());
                // Concatenating a double gives its Java text form, e.g. a fee of 1200 shows as
                // "¥1200.0".
                class_price.setText("¥" + classInfoModel.getClassFee());
                // The int is turned into a String first because setText(int) would treat the
                // number as a resource id.
                class_num.setText("" + classInfoModel.getLastMinge());
                resource_price.setText("¥" + classInfoModel.getMeterialFee());
                detail_school.setText("校园:" + classInfoModel.getGroupSchoolName());
                detail_grade.setText("年级:" + classInfoModel.getGradeName());
                detail_banji.setText("班型:" + classInfoModel.getClassTypeName());
                detail_km.setText("科目:" + classInfoModel.getSubjectName());
                detail_xm.setText("项目:" + classInfoModel.getProjectName());
                // Joins the date range and the daily time range; begin b, end e, times t1 and t2
                // give "b至e每天t1-t2".
                String date = classInfoModel.getcBeginDate() + "至" + classInfoModel.getcEndDate() + "每天" + classInfoModel.getcBeginTime() + "-" + classInfoModel.getcEndTime();
                detail_time.setText("开课时间:" + date);
                detail_address.setText("开课地点:" + classInfoModel.getcAddress());
                class_summary.setText(classInfoModel.getcSummary());
                class_detail.setText(classInfoModel.getcDetail());

                //控制课程收藏按钮状态
                collection = classInfoModel.getIsCollect();

                // Only "0" counts as not favourited; any other value, including the empty string
                // optString returns for a missing key, draws the remove-favourite state.
                // Collection and CancleCollection repeat this drawing, so all three must stay in
                // step.
                if ("0".equals(collection)) {
                    detail_cancel.setText("加入收藏");
                    detail_cancel.setBackground(getResources().getDrawable(R.drawable.button_f37c1d));
                    detail_cancel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    detail_cancel.setText("取消收藏");
                    detail_cancel.setBackground(getResources().getDrawable(R.drawable.button_d2d2d2));
                    detail_cancel.setTextColor(getResources().getColor(R.color.color_3b3b3b));

                }
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // A reply reported as failed shows the server's "info" text as the toast.
                String info = jsonObject.optString("info");
                Toast.makeText(ClassDetailActivity.this, info, Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // When the helper reports onBind, the user is sent to BindNumActivity instead of
                // seeing the course.
                Intent intent = new Intent(ClassDetailActivity.this, BindNumActivity.class);
                startActivity(intent);
            }

        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Records the latest checked state passed to this listener.
        isCheck = isChecked;
    }


    @Override
    public void onClick(View v) {
        // Handles the add-to-cart and favourite buttons, both registered in initView.
        switch (v.getId()) {
            case R.id.detail_add:

                //判断是否登录
                String memberShipId = Constant.memberShipId;
                // "".equals(null) is false, so a null id still reaches the second test; either
                // case counts as logged out and opens RegisterActivity.
                if ("".equals(memberShipId) || memberShipId == null) {
                    //判断是否登录
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);

                } else {
                    showProgressDialog();

                    // Sends the course id, two literal "1" values, the membership id, and both
                    // checkbox states as read at the moment of the click.
                    OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostShoppingCart, HttpRequestHelper.postShoppingCart(courseId, "1", "1", memberShipId, class_checkbox.isChecked(), resource_checkbox.isChecked()), new OkHttpHelper.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            Toast.makeText(ClassDetailActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                            LLog.d("ClassDetailActivity ---error", "--------------->" + request.toString());
                        }

                        @Override
                        public void onSuccess(JSONObject object, Request request) {
                            dismissProgressDialog();
                            String data = object.optString("data");
                            LLog.d("ClassDetailActivity ---success", "--------------->" + object.toString());
                            // Any success reply shows the same toast; the returned data is not
                            // shown.
                            Toast.makeText(ClassDetailActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(Request request, JSONObject jsonObject) {
                            dismissProgressDialog();
                            String status = jsonObject.optString("status");
                            String data = jsonObject.optString("data");
                            String info = jsonObject.optString("info");
                            Toast.makeText(ClassDetailActivity.this, info, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onBind(Request request, JSONObject jsonObject) {
                            dismissProgressDialog();
                            Intent intent = new Intent(ClassDetailActivity.this, BindNumActivity.class);
                            startActivity(intent);
                        }

                    });

                }


                break;

            // The favourite button needs the detail reply loaded; a logged-in user who taps before
            // classInfoModel exists gets no request and no message.
            case R.id.detail_cancel:
                //判断是否登录
                if ("".equals(Constant.memberShipId) || Constant.memberShipId == null) {
                    //判断是否登录
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);

                } else if (classInfoModel != null) {
                    //已登录
                    collectionid = classInfoModel.getCourseCollectId();
                    kcid = classInfoModel.getId();
                    String IsCollect = classInfoModel.getIsCollect();
                    // The current IsCollect value picks the request: "0" adds a favourite,
                    // anything else removes one.
                    if ("0".equals(IsCollect)) {
                        Collection(Constant.memberShipId, kcid);
                    } else {
                        CancleCollection(Constant.memberShipId, collectionid);
                    }
                }


                break;
        }

    }

    /**
     * Posts the course id and membership id to add a favourite; errors and onBind only close the
     * dialog, without a message.
     */
    private void Collection(String memberShip, String id) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostCourseId, HttpRequestHelper.postCourseId(id, memberShip), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                Toast.makeText(ClassDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                String data = object.optString("data");

                // Setting IsCollect to "1" before the redraw below makes it take the
                // remove-favourite branch; storing the returned data as CourseCollectId lets a
                // later cancel send it without reloading the page.
                classInfoModel.setIsCollect("1");
                classInfoModel.setCourseCollectId(data);

                // Reads back the value just set, so this redraw always shows the remove-favourite
                // state after a successful add.
                String IsCollect = classInfoModel.getIsCollect();
                if ("0".equals(IsCollect)) {
                    detail_cancel.setText("加入收藏");
                    detail_cancel.setBackground(getResources().getDrawable(R.drawable.button_f37c1d));
                    detail_cancel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    detail_cancel.setText("取消收藏");
                    detail_cancel.setBackground(getResources().getDrawable(R.drawable.button_d2d2d2));
                    detail_cancel.setTextColor(getResources().getColor(R.color.color_3b3b3b));
                }
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String status = jsonObject.optString("status");
                String info = jsonObject.optString("info");
                String data = jsonObject.optString("data");
                // A failed add shows the server's "info" text and leaves the button and model
                // unchanged.
                Toast.makeText(ClassDetailActivity.this, info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
            }


        });

    }

    /**
     * Removes a favourite by posting the collect id where the course id goes in postCourseId;
     * errors and onBind only close the dialog.
     */
    private void CancleCollection(String memberShip, String id) {
        showProgressDialog();

        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.DeleteCourseCollect, HttpRequestHelper.postCourseId(id, memberShip), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                Toast.makeText(ClassDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                // Only IsCollect is reset to "0"; CourseCollectId keeps its old value until the
                // next successful add overwrites it.
                classInfoModel.setIsCollect("0");

                // With IsCollect just set to "0", this redraw always shows the add-favourite state
                // after a successful removal.
                String IsCollect = classInfoModel.getIsCollect();
                if ("0".equals(IsCollect)) {
                    detail_cancel.setText("加入收藏");
                    detail_cancel.setBackground(getResources().getDrawable(R.drawable.button_f37c1d));
                    detail_cancel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    detail_cancel.setText("取消收藏");
                    detail_cancel.setBackground(getResources().getDrawable(R.drawable.button_d2d2d2));
                    detail_cancel.setTextColor(getResources().getColor(R.color.color_3b3b3b));
                }
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String status = jsonObject.optString("status");
                String info = jsonObject.optString("info");
                String data = jsonObject.optString("data");
                // A failed removal shows the server's "info" text and keeps the current favourite
                // state on screen.
                Toast.makeText(ClassDetailActivity.this, info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
            }


        });
    }

}
