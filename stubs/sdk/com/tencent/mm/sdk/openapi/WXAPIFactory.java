// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, libammsdk.jar, which
// nobody serves). There is no WeChat behind it: every request sent is kept (getLastReq), a sign-in
// request is answered, on the main thread after sendReq returns, with the user set by setUser (by the
// run or a test; none is built in) or, with none set, with ERR_AUTH_DENIED. Shares get no answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static volatile BaseReq lastReq;
    private static volatile String openId;
    private static volatile String nickname;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private final Handler mainHandler = new Handler(Looper.getMainLooper());
            private IWXAPIEventHandler eventHandler;

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(final BaseReq req) {
                lastReq = req;
                // Only sign-ins are answered here, and only once a handler is set; WeChat answers
                // a share too, with a SendMessageToWX.Resp.
                if (req instanceof SendAuth.Req && eventHandler != null) {
                    final SendAuth.Resp resp = new SendAuth.Resp();
                    resp.state = ((SendAuth.Req) req).state;
                    resp.openId = openId;
                    resp.nickname = nickname;
                    resp.errCode = openId == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventHandler.onResp(resp);
                        }
                    });
                }
                return true;
            }

            @Override
            public void setEventHandler(IWXAPIEventHandler handler) {
                eventHandler = handler;
            }
        };
    }

    /** Sets the WeChat user a sign-in reports; a null openId means no user: sign-in is denied. */
    public static void setUser(String openId, String nickname) {
        WXAPIFactory.openId = openId;
        WXAPIFactory.nickname = nickname;
    }

    /** The last request sent to WeChat by any IWXAPI, e.g. a SendMessageToWX.Req share. */
    public static BaseReq getLastReq() {
        return lastReq;
    }
}
