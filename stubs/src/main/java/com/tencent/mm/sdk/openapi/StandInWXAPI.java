// Plain stand-in for the WeChat app: it is always "installed" and agrees to every request. It answers the way
// WeChat does, by starting the app's <package>.wxapi.WXEntryActivity, whose handleIntent then hands the answer to
// the handler. A sign-in answer carries the authorization code from the system property "talvavia.wechat.code".
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * sendReq puts the request kind, ERR_OK and, for sign-in, the code (wechat-code-1 when the
 * property is unset) into extras, adding FLAG_ACTIVITY_NEW_TASK outside an Activity; handleIntent
 * rebuilds the matching response from those extras, and both return false for any other request or
 * intent.
 */
class StandInWXAPI implements IWXAPI {
    static final String CODE_PROPERTY = "talvavia.wechat.code";
    static final String DEFAULT_CODE = "wechat-code-1";
    private static final String EXTRA_TYPE = "wxapi_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
    private static final String EXTRA_CODE = "wxapi_stand_in_code";
    private static final String TYPE_AUTH = "auth";
    private static final String TYPE_MESSAGE = "message";

    private final Context mContext;

    StandInWXAPI(Context context) {
        mContext = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext.getPackageName(),
                mContext.getPackageName() + ".wxapi.WXEntryActivity"));
        if (req instanceof SendAuth.Req) {
            intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
            intent.putExtra(EXTRA_CODE, System.getProperty(CODE_PROPERTY, DEFAULT_CODE));
        } else if (req instanceof SendMessageToWX.Req) {
            intent.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
        } else {
            return false;
        }
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        BaseResp resp;
        if (TYPE_AUTH.equals(type)) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = intent.getStringExtra(EXTRA_CODE);
            resp = authResp;
        } else if (TYPE_MESSAGE.equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
