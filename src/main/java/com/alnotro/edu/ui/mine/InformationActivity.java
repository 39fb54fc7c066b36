/*
 * Shows the signed-in student's profile in six text fields. On creation it sets up a toolbar whose
 * back arrow closes the screen, binds the fields and posts a student-info request right away. The
 * request's callback fills the fields from the response's data object. It can instead show a
 * network error, show the server's info message on failure, or open the number-binding screen when
 * the server asks for it. A progress dialog is shown before the request, and each callback
 * dismisses it first.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
 * 个人信息
 * */
public class InformationActivity extends AppCompatPresenterActivity {

    private TextView toolbar_title; //toolbar上的标题
    private Toolbar toolbar;

    private TextView name, age, gender, school, grade, address;  //姓名、年龄、性别、学校、年级、地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        name = (TextView) findViewById(R.id.name);
        age = (TextView) findViewById(R.id.age);
        gender = (TextView) findViewById(R.id.gender);
        school = (TextView) findViewById(R.id.school);
        grade = (TextView) findViewById(R.id.grade);
        address = (TextView) findViewById(R.id.address);

        toolbar_title.setText("个人信息");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last, so all six fields are bound before the request is sent and before any
        // callback can write to them.
        getStudentInfo();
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
     * 获取学员信息
     * */
    private void getStudentInfo(){
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.GetStudentInfo, HttpRequestHelper.getStudentInfo(), new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(InformationActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("onSuccess", "登入成功----->" + object.toString());
                JSONObject data = object.optJSONObject("data");

                // Fields are read with optString, so a missing key shows as an empty string
                // instead of throwing.
                name.setText(data.optString("Name"));   //获取学员信息
                age.setText(data.optString("Age"));
                // Only the exact value "0" shows 男. Any other value, including a missing key
                // (optString gives ""), shows 女.
                if(data.optString("Gender").equals("0")){
                    gender.setText("男");
                }else{
                    gender.setText("女");
                }

                school.setText(data.optString("School"));
                grade.setText(data.optString("Grade"));
                address.setText(data.optString("Address"));
            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                String info = jsonObject.optString("info");
                Utils.toastError(InformationActivity.this, info);
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                Intent intent = new Intent(InformationActivity.this, BindNumActivity.class);
                startActivity(intent);
            }
        });
    }

}
