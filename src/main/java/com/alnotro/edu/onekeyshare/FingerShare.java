/*
 * Configures and shows a ShareSDK OnekeyShare dialog for a given title, link, text and image. Each
 * zdOnekeyShare overload builds a new OnekeyShare on every call, disables SSO for authorization,
 * and uses titleUrl as both the title link and the share url. Location is attached only when both
 * coordinates stored in EduApplication are positive, and the dialog is shown in dialog mode. The
 * first overload omits the image for SinaWeibo and registers the caller's result listener; the
 * second always sets the image and registers no listener.
 */
package com.alnotro.edu.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alnotro.edu.ui.EduApplication;

public class FingerShare {

    public static final String Wechat = "FingerShare_Wechat";
    public static final String WechatMoments = "FingerShare_WechatMoments";
    public static final String WechatFavorite = "FingerShare_Favorite";

    public FingerShare() {
    }

    public void zdOnekeyShare(Context activity, String platform, String title, String titleUrl, String content,
                              String imgUrl, PlatformActionListener PlatformActionListener) {
        final OnekeyShare oks = new OnekeyShare();
        // Authorization then goes through the web page instead of an installed client app.
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(titleUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        // imageUrl图片路径，新浪微博不设置
        if (!SinaWeibo.NAME.equals(platform)) {
            oks.setImageUrl(imgUrl);
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(titleUrl);
        // site分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例站点");
        // siteUrl分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.sharesite.example/");
        // Both coordinates must be strictly positive: a zero value, or a negative one such as a
        // southern latitude or western longitude, leaves location off.
        if (EduApplication.latitude > 0 && EduApplication.longitude > 0) {
            // The number is turned into decimal text and parsed back as a float; if the source is
            // a double, e.g. 39.90421234, it is rounded to float precision.
            oks.setLatitude(Float.parseFloat(EduApplication.latitude + ""));
            oks.setLongitude(Float.parseFloat(EduApplication.longitude + ""));
        }
        // 是否直接分享（默认false，true表示直接分享）
        oks.setSilent(false);
        // 直接分享特定平台
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode();
        // Share results reach the caller through this listener; the six-argument overload
        // registers none.
        oks.setCallback(PlatformActionListener);
        // 启动分享GUI
        oks.show(activity);
    }

    public void zdOnekeyShare(Context activity, String platform, String title, String titleUrl, String content,
                              String imgUrl) {
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(titleUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        // imageUrl图片路径，
        if (SinaWeibo.NAME.equals(platform)) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImageUrl(imgUrl);
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(titleUrl);
        // site分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例站点");
        // siteUrl分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.sharesite.example/");
        if (EduApplication.latitude > 0 && EduApplication.longitude > 0) {
            oks.setLatitude(Float.parseFloat(EduApplication.latitude + ""));
            oks.setLongitude(Float.parseFloat(EduApplication.longitude + ""));
        }

        // 是否直接分享（默认false，true表示直接分享）
        oks.setSilent(false);
        // 直接分享特定平台
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.setDialogMode();

        // 启动分享GUI
        oks.show(activity);
    }

    public void showOnekeyshare(Context context, String platform, boolean silent) {

    }
}
