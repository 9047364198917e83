// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer to a request, with its error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
