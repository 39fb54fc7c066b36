// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, libammsdk.jar, which nobody
// serves): the app's line to WeChat. In the real SDK answers come back through the app's
// wxapi.WXEntryActivity; the stand-in has no WeChat app and hands them to the handler given with
// setEventHandler instead.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Stand-in only: where the answers to this API's requests go. */
    void setEventHandler(IWXAPIEventHandler handler);
}
