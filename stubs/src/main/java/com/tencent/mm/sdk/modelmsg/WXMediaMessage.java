// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): a message to share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;

    public interface IMediaObject {
    }
}
