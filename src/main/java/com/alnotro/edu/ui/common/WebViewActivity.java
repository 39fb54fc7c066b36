/*
 * Shows a web page described by Intent extras: url, title, an optional ShareModel and isShowMenu,
 * which defaults to true. When the menu is enabled, its share item hands the ShareModel and the
 * root layout view to the SocialSharePresenter that the base class builds. The navigation icon
 * finishes the activity.
 */
package com.alnotro.edu.ui.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.presenter.ISocialShare;
import com.alnotro.edu.presenter.SocialSharePresenter;
import com.alnotro.edu.utils.AppManager;

/**
 * 网页详情
 */
public class WebViewActivity extends AppCompatPresenterActivity<ISocialShare> {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private WebView webView;
    private ShareModel shareModel;
    private boolean isShowMenu;

    /**
     * 订阅toobar menuItem点击事件.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_share:
                    // shareModel is whatever the caller put in the Intent, so it is null when no
                    // such extra was given.
                    presenter.share(WebViewActivity.this, shareModel, findViewById(R.id.root_layout));
                    break;
            }
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isShowMenu) {
            getMenuInflater().inflate(R.menu.menu_shopcar, menu);
            // The inflated menu is the shop-car menu reused here; its second item is made visible.
            toolbar.getMenu().getItem(1).setVisible(true);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base onCreate registers the activity and builds the presenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        isShowMenu = getIntent().getBooleanExtra("isShowMenu", true);
        shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is blanked so only the custom toolbar_title text shows.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //自定义返回图标
        toolbar.setNavigationIcon(R.drawable.classdetail_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getIntent().getStringExtra("title"));

        toolbar.setOnMenuItemClickListener(onMenuItemClick);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With JavaScript on and a plain WebViewClient, followed links load inside this WebView
        // instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected Class<? extends ISocialShare> getPresenterClass() {
        // The base class instantiates this class by reflection, so it needs a public no-argument
        // constructor.
        return SocialSharePresenter.class;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }
}
