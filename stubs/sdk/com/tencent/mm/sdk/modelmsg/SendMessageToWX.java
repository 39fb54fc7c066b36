// Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.modelmsg, libammsdk.jar, which
// nobody serves): a share to a chat, to Moments or to the favourites.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public WXMediaMessage message;
        public int scene;
    }
}
