/*
 * Sets up LeanCloud at application start and registers this device for push. init enables
 * analytics, initializes the SDK, subscribes to the "public" channel with PushHandler as the
 * activity opened on notifications, then calls register, which sends the installation id to the
 * backend REST API on the io scheduler. register depends on the SDK being initialized first, since
 * the id comes from the current installation.
 */
package com.talvavia.android.push;

import android.app.Application;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.request_bean.RegisterPushRequest;
import com.talvavia.android.modellibrary.response_bean.PushResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.service.RESTfulApiService;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class PushHelper {

    /**
     * Installation id of this device as assigned by the LeanCloud SDK.
     */
    private static String getDeviceToken() {
        return AVInstallation.getCurrentInstallation().getInstallationId();
    }

    public static void init(Application application) {
        AVAnalytics.setAnalyticsEnabled(true);
        AVOSCloud.initialize(application, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        Log.w("PushHelper", "LeanCloud push installation id: " + getDeviceToken());
        PushService.subscribe(application, "public", PushHandler.class);
        register();
    }

    /**
     * Returns the subscription so callers can cancel it; init ignores it, and outcomes are only
     * logged.
     */
    public static Subscription register() {
        return RESTfulApiService.getApi().register(new RegisterPushRequest(getDeviceToken()))
            .subscribeOn(Schedulers.io())
            .subscribe(new ApiSubscriber<MDXResponse<PushResult>>() {
                @Override
                protected void onOtherError(Throwable t) {
                    Log.e("register push", "onOtherError: ", t);
                }

                @Override
                protected void onApiError(MDXResponse response) {
                    Log.e("register push", "onOtherError: " + response);
                }

                @Override
                public void onNext(MDXResponse<PushResult> pushResultMDXResponse) {
                    Log.d("register push", "succeeded: " + DataLayer.getGson().toJson(pushResultMDXResponse.data.getInstallation()));
                }
            });
    }
}
