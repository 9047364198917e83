package com.talvavia.android.utils;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class AVAnalyticsUtils {

    /**
     * Builds an event map from alternating keys and values: map("type", "back") gives
     * {type=back}. The map is mutable; a trailing key without a value is dropped.
     */
    public static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Describes the device, e.g. "Google Pixel 3; Android 9/28; PQ3A".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + "; " + Build.DISPLAY;
    }
}
