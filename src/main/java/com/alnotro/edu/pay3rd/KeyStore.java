/*
 * Holds the WeChat app identifier that WechatLogin uses to create and register its API.
 */
package com.alnotro.edu.pay3rd;

/**
 * 第三方平台的应用标识
 */
public class KeyStore {

    private static final String WECHAT_APP_ID = "wx0000000000000000";

    public static String getWechatAppId() {
        return WECHAT_APP_ID;
    }
}
