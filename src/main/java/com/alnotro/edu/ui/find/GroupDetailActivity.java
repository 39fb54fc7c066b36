/*
 * Shows the company introduction page in a WebView with a fixed title and no menu or share action;
 * it reuses the web view layout of WebViewActivity, and its back icon finishes the activity.
 */
package com.alnotro.edu.ui.find;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;

/**
 * 集团详情: 公司介绍页面
 */
public class GroupDetailActivity extends AppCompatPresenterActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("集团详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled, and the plain WebViewClient keeps followed links inside this
        // view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The address comes from a shared constant rather than the Intent, so every launch shows
        // the same page.
        webView.loadUrl(Constant.UrlCompanyIntroduce);
    }

    @Override
    protected Class getPresenterClass() {
        // Returning null makes the base class skip presenter creation, so presenter stays null
        // here.
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }
}
