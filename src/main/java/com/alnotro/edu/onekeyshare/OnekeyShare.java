/*
 * Collects share fields into a key-value map and, in show, hands that map to the ShareSDK platform
 * named by setPlatform. The setters may be called in any order but must all come before show,
 * which reads the map, the SSO flag, the platform name and the callback at that moment.
 */
package com.alnotro.edu.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 一键分享：收集分享内容，交给 ShareSDK 的平台分享。
 * There is no share panel: show() shares straight to the platform given with setPlatform.
 */
public class OnekeyShare {

    /**
     * Keys are the ShareSDK share parameter names; calling the same setter twice overwrites the
     * earlier value.
     */
    private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
    private boolean disableSSO;
    private String platform;
    private PlatformActionListener callback;

    /** 授权时不使用SSO（客户端）方式 */
    public void disableSSOWhenAuthorize() {
        // Read by show, which passes it to SSOSetting.
        disableSSO = true;
    }

    public void setTitle(String title) {
        shareParamsMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        shareParamsMap.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        shareParamsMap.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        shareParamsMap.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        shareParamsMap.put("url", url);
    }

    public void setSite(String site) {
        shareParamsMap.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        shareParamsMap.put("siteUrl", siteUrl);
    }

    public void setLatitude(float latitude) {
        shareParamsMap.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        shareParamsMap.put("longitude", longitude);
    }

    /** 是否直接分享：没有编辑页，总是直接分享 */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** 对话框模式的编辑页：没有编辑页，不起作用 */
    public void setDialogMode() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // setPlatform must have been called beforehand, since its name selects the Platform
        // instance.
        Platform plat = ShareSDK.getPlatform(context, platform);
        // The listener and SSO setting are applied before share, so the callback receives this
        // share's outcome.
        plat.setPlatformActionListener(callback);
        plat.SSOSetting(disableSSO);
        plat.share(new Platform.ShareParams(shareParamsMap));
    }
}
