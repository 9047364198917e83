/*
 * Handles a tapped push notification as a short-lived activity: it sends signed-out users to
 * sign-in, reads the push channel and JSON payload from the intent extras, parses the nested
 * "data" object into a PushNotification, and opens a screen chosen by its type. Each path ends by
 * finishing this activity.
 */
package com.talvavia.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.android.model.event.CloudAssignmentEvent;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.PushNotification;
import com.talvavia.android.ui.activity.AssigneeDetailsActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.SignInActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 该 Activity 只是单纯用来处理收到推送消息后的逻辑
 */
public class PushHandler extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPushReceived(getIntent());
    }

    private void onPushReceived(Intent intent) {
        // Signed-out users go to sign-in and the payload is dropped, not kept for later.
        if(!UserSession.getInstance().isSignedIn()) {
            SignInActivity.startActivity(this);
            finish();
            return;
        }
        if(intent == null || intent.getExtras() == null) {
            Log.e("PushHandler", "onPushReceived: intent or extra is null");
            finish();
            return;
        }
        String channel = intent.getExtras().getString("com.avos.avoscloud.Channel");
        String pushData = intent.getExtras().getString("com.avos.avoscloud.Data");
        Log.d("PushHandler", "onPushReceived: " + channel + "\n data: " + pushData);
        if(!TextUtils.isEmpty(pushData)) {
            try {
                // If the payload has no "data" object, optJSONObject gives null and toString
                // throws; the catch below logs it and the activity still finishes.
                String data = new JSONObject(pushData).optJSONObject("data").toString();
                PushNotification pushNotification = DataLayer.getGson().fromJson(data, PushNotification.class);
                // Gson leaves type null when the payload has no type or an unrecognized value.
                if(pushNotification.type != null) {
                    switch (pushNotification.type) {
                        case JOIN_PREPARATION:
                        case JOIN_PREPARATION_APPROVED:
                        case ASSIGNEE_ROLE_CHANGED:
                        case ASSIGNEE_ENABLED:
                        case ASSIGNEE_DISABLED:
                            AssigneeDetailsActivity.startActivity(this, pushNotification);
                            break;
                        case CLOUD_ASSIGNMENT:
                        case CLOUD_VALIDATION_FAILED:
                            // The event is posted before MainActivity is started with flags that
                            // reuse an existing task and clear activities above it; types not
                            // listed in this switch open no screen.
                            EventBus.getDefault().post(new CloudAssignmentEvent(pushNotification));
                            MainActivity.startActivity(this, 1, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            break;
                    }
                } else {
                    Log.e("PushHandler", "onPushReceived: parse push notification error");
                }
            } catch (Exception e) {
                Log.e("PushHandler", "onPushReceived: ", e);
            }
        }
        // Every path past the sign-in and extras checks reaches this line.
        finish();
    }
}
