// Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg, libammsdk.jar, which
// nobody serves): the message of a share, around a media object such as a web page.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }
}
