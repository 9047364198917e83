// Plain stand-in for the Bugly log (com.tencent.bugly.crashreport): forwards to android.util.Log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void setCache(int size) {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
