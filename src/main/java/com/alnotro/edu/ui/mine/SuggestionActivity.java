/*
 * Collects feedback text and posts it to the server. A progress dialog is shown until one of the
 * request callbacks dismisses it. A successful post toasts the server's "info" message and closes
 * the screen. Empty input is rejected with a toast before any request is made. A bind callback
 * from OkHttpHelper opens BindNumActivity instead.
 */
package com.alnotro.edu.ui.mine;

import android.content.Intent;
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

public class SuggestionActivity extends AppCompatPresenterActivity implements View.OnClickListener {
    private EditText content;
    private Button  submit;
    private Toolbar toolbar;
    private TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();
    }

    private void initView() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("意见反馈");
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit=(Button)findViewById(R.id.submit);
        content=(EditText)findViewById(R.id.context);
        submit.setOnClickListener(this);
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    /**
     * Adds this screen to AppManager's tracked activities.
     */
    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Only the submit button is wired to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                String detail=content.getText().toString();
                // An empty string stops here with a prompt, and no request is sent.
                if(detail.equals("") || detail==null){
                    Utils.toastError(this,"请输入反馈内容");
                }else{
                    LLog.d("",content.getText().toString());
                    submit(detail);
                }
                break;
        }
    }

    /**
     * Posts the feedback through the shared OkHttpHelper callback contract, which reports onError,
     * onSuccess, onFailed or onBind.
     */
    private void submit(String detail) {
        showProgressDialog();
        OkHttpHelper.postJsonObjectAsyn(HttpRequestHelper.PostSuggest,
                HttpRequestHelper.PostSuggest(detail), new OkHttpHelper.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LLog.d("onError",""+e.toString());
                        Toast.makeText(SuggestionActivity.this,"网络连接失败,请稍后再试",Toast.LENGTH_SHORT).show();

                    }

                    // Shows the server's "info" text and closes the screen, which returns the user
                    // to the previous one.
                    @Override
                    public void onSuccess(JSONObject object, Request request) {
                        dismissProgressDialog();
                        LLog.d("SuggestionActivity-------->","onSuccess"+object.toString());
                        String info=object.optString("info");
                        Utils.toastError(SuggestionActivity.this,info);
                        finish();
                    }

                    @Override
                    public void onFailed(Request request,JSONObject jsonObject) {
                        // A failed reply only removes the dialog. The screen stays open, and the
                        // typed text is kept so it can be sent again.
                        dismissProgressDialog();
                    }

                    // When the server reports that binding is needed, the dialog is closed and
                    // BindNumActivity is opened on top of this screen, which stays open below it.
                    @Override
                    public void onBind(Request request,JSONObject jsonObject) {
                        dismissProgressDialog();
                        Intent intent=new Intent(SuggestionActivity.this,BindNumActivity.class);
                        startActivity(intent);
                    }
                });
    }


}
