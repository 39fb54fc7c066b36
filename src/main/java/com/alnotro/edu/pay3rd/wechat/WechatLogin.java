/*
 * Runs a WeChat sign-in. The constructor creates the WeChat API with the KeyStore app id,
 * registers the app and makes this object its event handler. authReq records the operation type in
 * WechatUtil and sends an auth request with the caller's scope and state, and onResp turns the
 * reply into a message for the Handler. A constructed instance must call authReq before any reply
 * can arrive.
 */
package com.alnotro.edu.pay3rd.wechat;

import android.content.Context;
import android.os.Handler;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alnotro.edu.pay3rd.KeyStore;

import java.util.HashMap;

/**
 * 微信登录：授权成功后把 openid、nickname 以 what=274 发给 handler，失败发 2。
 */
public class WechatLogin implements IWXAPIEventHandler {

    public static final int MSG_WECHAT_USER = 274;
    public static final int MSG_AUTH_FAILED = 2;

    private Handler handler;
    private int type;
    private String scope;
    private String state;
    private IWXAPI msgApi;

    public WechatLogin(Handler handler, int type, Context context, String scope, String state) {
        this.handler = handler;
        this.type = type;
        this.scope = scope;
        this.state = state;
        msgApi = WXAPIFactory.createWXAPI(context, KeyStore.getWechatAppId(), false);
        // Registration must precede sendReq, which is why it happens in the constructor.
        msgApi.registerApp(KeyStore.getWechatAppId());
        msgApi.setEventHandler(this);
    }

    public void authReq() {
        // Set before the request goes out, so the shared static value matches this operation by
        // the time any reply is handled.
        WechatUtil.WechatOperationType = type;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        msgApi.sendReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast relies on this handler only sending auth requests, so an OK reply is an
            // auth response.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            HashMap<String, String> hs = new HashMap<String, String>();
            hs.put("openid", authResp.openId);
            hs.put("nickname", authResp.nickname);
            // obtainMessage puts the map in msg.obj with the given what, and sendToTarget delivers
            // it on the handler's thread.
            handler.obtainMessage(MSG_WECHAT_USER, hs).sendToTarget();
        } else {
            handler.sendEmptyMessage(MSG_AUTH_FAILED);
        }
    }
}
