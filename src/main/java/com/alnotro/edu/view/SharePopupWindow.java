/*
 * A popup with five share buttons that reports the chosen platform to an OnSharedPlatformName
 * listener. showShareWindow only inflates and configures the content; the caller calls it and then
 * shows the window. Each click dismisses the popup before the listener runs.
 */
package com.alnotro.edu.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alnotro.edu.R;
import com.alnotro.edu.entity.common.SharePlatEnum;
import com.alnotro.edu.listener.OnSharedPlatformName;

/**
 * 分享窗口
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private OnSharedPlatformName platformName;

    public SharePopupWindow(Activity context, OnSharedPlatformName platformName) {
        super(context);
        this.context = context;
        this.platformName = platformName;
    }

    public void showShareWindow() {
        // Each call inflates a fresh content view, so the click listeners are set again on the new
        // buttons.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        view.findViewById(R.id.share_wechat_favorite).setOnClickListener(this);
        view.findViewById(R.id.share_sina_weibo).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, with the non-null transparent background below, let
        // Back or a tap outside close the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        // A click from an id not listed below still reaches the listener, as NULL.
        SharePlatEnum plat = SharePlatEnum.NULL;
        switch (v.getId()) {
            case R.id.share_qq:
                plat = SharePlatEnum.QQ;
                break;
            case R.id.share_wechat:
                plat = SharePlatEnum.Wechat;
                break;
            case R.id.share_wechat_moments:
                plat = SharePlatEnum.WechatMoments;
                break;
            case R.id.share_wechat_favorite:
                plat = SharePlatEnum.WechatFavorite;
                break;
            case R.id.share_sina_weibo:
                plat = SharePlatEnum.SinaWeibo;
                break;
        }
        // Dismissing first means the listener runs with the popup already closed.
        dismiss();
        platformName.platName(plat);
    }
}
