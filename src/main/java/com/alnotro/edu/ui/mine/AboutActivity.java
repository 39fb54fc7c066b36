/*
 * Shows the About screen: a toolbar with a back arrow and a custom title, plus three tappable
 * rows. On creation it asks the server for version information. When the asynchronous reply
 * arrives, it shows exactly one of the second and third rows, depending on whether the server's
 * version number is above the installed one. The first row opens SuggestionActivity and the third
 * opens VersionActivity. A reply routed to onBind opens BindNumActivity instead.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnotro.edu.R;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;
import com.alnotro.edu.utils.LLog;
import com.alnotro.edu.utils.OkHttpHelper;
import com.alnotro.edu.utils.Utils;
import com.alnotro.edu.utils.HttpRequestHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class AboutActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private LinearLayout line1;
    private LinearLayout line2;
    private LinearLayout line3;

    private TextView toolbar_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = (Toolbar) findViewById(R.id.toolbar);//找到Toolbar控件
        // The title is blanked before setSupportActionBar so the action bar shows no default
        // title; the visible text comes from toolbar_title instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("关于");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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
        line1= (LinearLayout) findViewById(R.id.line1);
        line2= (LinearLayout) findViewById(R.id.line2);
        line3= (LinearLayout) findViewById(R.id.line3);

        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        // Called last, after the rows are found, because the response callback changes their
        // visibility.
        initdata();
    }

    private void initdata() {
        // Each of the four callbacks dismisses this dialog, so every outcome of the request closes
        // it.
        showProgressDialog();
        OkHttpHelper.postJsonAsyn(HttpRequestHelper.GetVersion, "0", new OkHttpHelper.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LLog.d("onError", "" + e.toString());
                Toast.makeText(AboutActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject object, Request request) {
                dismissProgressDialog();
                LLog.d("AboutActivity-------->", "onSuccess" + object.toString());
                JSONObject data = object.optJSONObject("data");
                String id = data.optString("Id");
                String device = data.optString("Device");
                // optInt yields 0 when Version is absent or not numeric, so such a reply keeps the
                // update row hidden for any installed version of 0 or more.
                int version = data.optInt("Version");
                String remark = data.optString("Remark");
                String location = data.optString("Location");
                int lversion = Utils.getVersion(AboutActivity.this);
                // Show the update entry only when the server has a newer version
                if (lversion<version){
                    line3.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                }else{
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailed(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
            }

            @Override
            public void onBind(Request request, JSONObject jsonObject) {
                dismissProgressDialog();
                // Started without extras, so BindNumActivity keeps its empty phoneOremail and
                // shopCarBind, and its back arrow goes to the main tab.
                Intent intent = new Intent(AboutActivity.this, BindNumActivity.class);
                startActivity(intent);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the rows registered in initView.
        switch (v.getId()){
            case R.id.line1:
                Intent intent = new Intent(AboutActivity.this,SuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.line3:
                Intent intent1 = new Intent(AboutActivity.this,VersionActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
