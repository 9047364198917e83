/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand their intent to the API handler,
 * which calls onReq or onResp on this activity. onResp turns the response into a WeChatEvent,
 * posts it on the default EventBus and closes the activity. Results reach the rest of the app only
 * through EventBus subscribers.
 */
package com.talvavia.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talvavia.android.model.event.WeChatEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWeChatApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWeChatApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent() calls return it when this instance is
        // reused.
        setIntent(intent);
        mWeChatApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.d("WXEntryActivity", "request: " + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        WeChatEvent event;

        // ERR_OK maps to SUCCESS, ERR_USER_CANCEL maps to CANCEL, and every other error code maps
        // to FAILED.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    // A sign-in response carries the authorization code, which goes into the
                    // event. The share response below carries no data.
                    event = new WeChatEvent(WeChatEvent.Result.SUCCESS, authResp.code);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    event = new WeChatEvent(WeChatEvent.Result.SUCCESS);
                } else {
                    // Response types other than auth and share are still reported as SUCCESS, and
                    // an error is only logged.
                    event = new WeChatEvent(WeChatEvent.Result.SUCCESS);
                    Log.e("WXEntryActivity", "onResp: unsupported wechat response!!!");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event = new WeChatEvent(WeChatEvent.Result.CANCEL);
                break;
            default:
                event = new WeChatEvent((WeChatEvent.Result.FAILED));
                break;
        }

        //dispatch result
        EventBus.getDefault().post(event);

        //no UI
        finish();
        // Fades instead of using the default activity animation, because this screen closes as
        // soon as it has handled the response.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
