// Plain stand-in for the LeanCloud push service (com.avos.avoscloud): no push connection is opened, the subscription
// is only logged.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PushService {
    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        Log.d("PushService", "subscribe " + channel + " -> " + cls.getName());
    }
}
