// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served here: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
