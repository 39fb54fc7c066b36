// Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg, libammsdk.jar, which nobody
// serves): sign-in with WeChat. The real answer carries a code that the app trades over WeChat's web
// API for the user's openid and nickname; this stand-in answers with them directly.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        public String state;
        public String openId;
        public String nickname;
    }
}
