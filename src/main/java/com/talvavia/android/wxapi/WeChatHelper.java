/*
 * Wraps the WeChat API for sign-in. The constructor creates the API and registers the app.
 * isWeChatInstalled checks whether WeChat is present, and sendAuth starts a login whose result
 * arrives later in WXEntryActivity. Call destory last, because it nulls the API and later calls
 * would dereference null.
 */
package com.talvavia.android.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatHelper {

    private Context mContext;

    private IWXAPI mWeChatApi;

    public WeChatHelper(Context context) {
        mContext = context;

        mWeChatApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

        //register the APP to WeChat
        mWeChatApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isWeChatInstalled() {
        //whether WeChat is installed
        if (!mWeChatApi.isWXAppInstalled()) {
            return false;
        }

        return true;
    }

    public void sendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. WeChat returns the state string with the response so it
        // can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "medevicex_wechat_signin";
        mWeChatApi.sendReq(req);
    }

    public void destory() {
        mContext = null;
        mWeChatApi = null;
    }

}
