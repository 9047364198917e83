// Plain stand-in for the Bugly crash reporting SDK (com.tencent.bugly.crashreport): reports nothing and loads no
// native code; caught exceptions are only logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context) {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "caught exception", throwable);
    }

    public static void setUserId(String userId) {
    }

    public static void putUserData(Context context, String key, String value) {
    }
}
