/*
 * Shows one purchased course and either lets the member submit a star rating with review text
 * ("add") or shows an existing review ("look"). The mode and a Shopcar come from the launching
 * intent's extras. In add mode the screen loads course details by order-course id and shows the
 * submit button; in look mode it loads the stored review by comment id and hides the button. The
 * rating bar listener keeps mStarNum as a whole number from 0 to 5, and comment() posts it with
 * the text. On success the screen returns RESULT_OK and finishes.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.HttpRequestHelper;
import com.alnotro.edu.utils.OkHttpHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class CommentActivity extends AppCompatPresenterActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView numstar;
    private TextView title;
    private TextView meterial_fee;
    private TextView class_time;
    private TextView class_location;
    private EditText context;
    private Button submit;
    private RatingBar grade_ratingbar;

    private Shopcar shopcar;
    /**
     * Mode read from the extras, either "add" or "look". With any other value, or with no extras,
     * no request is made and orderCourseId stays empty.
     */
    private String   addOrLook="";
    /**
     * Id sent with every request: the Shopcar's order-course id in add mode, and its comment id in
     * look mode.
     */
    private String   orderCourseId="";

    /**
     * Whole-star score sent with a new review. It starts at 5 to match the bar's initial
     * setRating(5), so an untouched bar submits 5.0.
     */
    private Double mStarNum=5.0;
    private String remark="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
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

    private void initView(){
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        numstar=(TextView)findViewById(R.id.numstar);
        title=(TextView)findViewById(R.id.title);
        meterial_fee=(TextView)findViewById(R.id.meterial_fee);
        class_time=(TextView)findViewById(R.id.class_time);
        class_location=(TextView)findViewById(R.id.class_location);
        context=(EditText)findViewById(R.id.context);
        submit=(Button)findViewById(R.id.submit);
        grade_ratingbar=(RatingBar)findViewById(R.id.grade_ratingbar);

        // The label view is hidden, but the rating listener still updates its text.
        numstar.setVisibility(View.GONE);
        grade_ratingbar.setRating(5);
        // Rounds the bar's rating up to a whole star and picks a quality label. For example, 3.5
        // gives mStarNum 4.0 and 0 gives 0.0. A rating above 5 would match no branch and leave
        // mStarNum unchanged.
        grade_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 0) {
                    mStarNum=0.0;
                    numstar.setText("差");
                } else if (rating > 0 && rating <= 1) {
                    mStarNum=1.0;
                    numstar.setText("差");
                } else if (rating > 1 && rating <= 2) {
                    mStarNum=2.0;
                    numstar.setText("一般");
                } else if (rating > 2 && rating <= 3) {
                    mStarNum=3.0;
                    numstar.setText("中");
                } else if (rating > 3 && rating <= 4) {
                    mStarNum=4.0;
                    numstar.setText("优");
                }else if (rating > 4 && rating <= 5) {
                    mStarNum=5.0;
                    numstar.setText("非常棒");
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // In both modes shopcar must be present in the extras, because its getters are called
            // right away.
            shopcar = (Shopcar) extras.getSerializable("orderList");
            addOrLook = extras.getString("addOrLook");
            if("add".equals(addOrLook)){
                orderCourseId=shopcar.getOrderCourseId();
                submit.setVisibility(View.VISIBLE);
                toolbar_title.setText("评价");
                initData(orderCourseId);
            } else if("look".equals(addOrLook)){
                orderCourseId=shopcar.getCommentId();
                submit.setVisibility(View.GONE);
                toolbar_title.setText("查看评价");
                 // Look mode fills the screen from the stored review, including its star count and
                 // text.
                 intComment(orderCourseId);
            }
        }
        submit.setOnClickListener(this);

    }

    /**
     * Loads a single existing review and fills both the course fields and the review fields from
     * it; its response keys start with an upper-case letter.
     */
    private void intComment(String orderCourseId) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetSingleComment,
                HttpRequestHelper.getSingleComment(Constant.memberShipId, orderCourseId),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        Toast.makeText(CommentActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        String info = object.optString("info");
                        // The response must carry a data object; every field below is read from
                        // it.
                        JSONObject data = object.optJSONObject("data");
                        String courseTitle = data.optString("CourseTitle");

                        title.setText(data.optString("CourseTitle"));
                        meterial_fee.setText("¥" + data.optString("CourseCosts"));
                        // Builds the schedule line as begin date, separator, end date, then the
                        // daily begin and end times.
                        String time = data.optString("CourseBeginDate") + "至" + data.optString("CourseEndDae") +
                                " 每天" + data.optString("CourseBeginTime") + "-" + data.optString("CourseEndTime");
                        class_time.setText("开课时间：" + time);
                        class_location.setText("开课地点：" + data.optString("CourseAddress"));
                        String starNumber = data.optString("CommentManYiDu");
                        // CommentManYiDu must be an integer string. parseInt throws
                        // NumberFormatException on anything else, including the empty string
                        // optString returns for a missing key.
                        int number = Integer.parseInt(starNumber);
                        grade_ratingbar.setRating(number);
                        context.setText(data.optString("CommentRemark"));
                        // Only the cursor is hidden, so the stored review text is shown without a
                        // visible caret.
                        context.setCursorVisible(false);
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        String info = jsonObject.optString("info");
                        Toast.makeText(CommentActivity.this, info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        // The server's bind response sends the member to BindNumActivity, and this
                        // screen stays on the back stack.
                        dismissProgressDialog();
                        Intent intent=new Intent(CommentActivity.this,BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Loads course details for a new review. Its response keys start with a lower-case letter,
     * unlike the look-mode response.
     */
    private void initData(String orderCourseId) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetCommentCourse,
                HttpRequestHelper.getCommentCourse(Constant.memberShipId, orderCourseId),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        Toast.makeText(CommentActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        String info = object.optString("info");
                        JSONObject data = object.optJSONObject("data");
                        // Only the course fields are filled; the rating bar keeps its default of 5
                        // and the text box stays empty.
                        title.setText(data.optString("courseTitle"));
                        meterial_fee.setText("¥" + data.optString("courseCosts"));
                        String time = data.optString("courseBeginDate") + "至" + data.optString("courseEndDae") +
                                "每天" + data.optString("courseBeginTime") + "-" + data.optString("courseEndTime");
                        class_time.setText("开课时间：" + time);
                        class_location.setText("开课地点：" + data.optString("courseAddress"));
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        String info = jsonObject.optString("info");
                        Toast.makeText(CommentActivity.this, info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        Intent intent=new Intent(CommentActivity.this,BindNumActivity.class);
                        startActivity(intent);
                    }
                });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                remark=context.getText().toString();
                // Only a completely empty box is rejected; text made only of spaces is still
                // submitted.
                if("".equals(remark)){
                    Toast.makeText(this,"请输入评价内容",Toast.LENGTH_SHORT).show();
                }else {
                    // Submits with the orderCourseId chosen in initView and the last star value
                    // set by the rating listener.
                    comment(orderCourseId,mStarNum,remark);
                }

                break;
        }
    }

    /**
     * Posts the member id, the order-course id, the star score and the review text.
     */
    private void comment(String orderCourseId, Double mStarNum, String remark) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.AddComment,
                HttpRequestHelper.addComment(Constant.memberShipId, orderCourseId,mStarNum,remark),
                new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        Toast.makeText(CommentActivity.this,R.string.networkError,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        String info = object.optString("info");
                        Toast.makeText(CommentActivity.this, info, Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // review was saved, and finish returns to it.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        String info = jsonObject.optString("info");
                        // The server's info text explains the failure, and the screen stays open
                        // so the member can retry.
                        Toast.makeText(CommentActivity.this, info, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBind(Request request, JSONObject jsonObject) {
                        dismissProgressDialog();
                        Intent intent=new Intent(CommentActivity.this,BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }
}
