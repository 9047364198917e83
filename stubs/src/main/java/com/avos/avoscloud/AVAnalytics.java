// Plain stand-in for the LeanCloud analytics (com.avos.avoscloud): events are only logged, nothing is sent.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AVAnalytics {
    private static final String TAG = "AVAnalytics";
    private static boolean sEnabled;

    public static void setAnalyticsEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void onEvent(Context context, String eventId) {
        if (sEnabled) {
            Log.d(TAG, "event " + eventId);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        if (sEnabled) {
            Log.d(TAG, "event " + eventId + " " + attributes);
        }
    }

    public static void onEventBegin(Context context, String eventId) {
        if (sEnabled) {
            Log.d(TAG, "event begin " + eventId);
        }
    }

    public static void onEventEnd(Context context, String eventId) {
        if (sEnabled) {
            Log.d(TAG, "event end " + eventId);
        }
    }
}
