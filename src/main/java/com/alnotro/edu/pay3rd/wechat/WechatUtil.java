package com.alnotro.edu.pay3rd.wechat;

/**
 * 微信操作类型：1 登录，2 分享
 */
public class WechatUtil {

    /**
     * Process-wide, last writer wins. WechatLogin.authReq sets it.
     */
    public static int WechatOperationType;
}
