/*
 * Asks the server for the newest version and tells the user whether it is newer than the installed
 * one. The request starts from initView as soon as the screen is created. Its reply fills the
 * version text and sets location, the address the update button opens in a viewer through
 * ACTION_VIEW.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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

public class VersionActivity extends AppCompatPresenterActivity{
    private TextView versionNum;
    private Button updata;
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Filled from the reply's "Location" field. It stays null until onSuccess runs.
     */
    private String location;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        initView();
    }

    private void initView() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        versionNum=(TextView)findViewById(R.id.versionNum);
        updata=(Button)findViewById(R.id.updata);
        toolbar_title.setText("版本信息");
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version request is sent here, before the update button's listener is attached.
        initdata();
        updata.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes location to an ACTION_VIEW intent, so the address is opened by whichever
                // app handles it on the device.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
            }
        });
    }

    private void initdata() {
        showProgressDialog();
        // Sends the literal body "0" to the version endpoint.
        OkHttpHelper.postJsonAsyn(HttpRequestHelper.GetVersion,
                "0",new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LLog.d("onError",""+e.toString());
                        Toast.makeText(VersionActivity.this,"网络连接失败,请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        LLog.d("VersionActivity-------->","onSuccess"+object.toString());
                        JSONObject data=object.optJSONObject("data");
                        // If "Version" is missing, optDouble returns NaN. Any comparison with NaN
                        // is false, so the screen then reports the app as up to date.
                        Double Version=data.optDouble("Version");
                        location = data.optString("Location");
                        // The server value is compared as a number with Utils.getVersion. For
                        // example, 1.2 against an installed 1.1 shows "已有新版本:1.2". Equal values
                        // such as 1.1 and 1.1 show "已是最新版本".
                        if(Version>Utils.getVersion(VersionActivity.this)){
                            versionNum.setText("已有新版本:"+Version);
                        }else{
                            versionNum.setText("已是最新版本");
                        }
                    }
                    @Override
                    public void onFailed(Request request,JSONObject jsonObject) {
                        // Only hides the dialog, so the version text keeps its layout default.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onBind(Request request,JSONObject jsonObject) {
                        // A bind reply opens BindNumActivity on top of this screen.
                        dismissProgressDialog();
                        Intent intent=new Intent(VersionActivity.this,BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }
}
