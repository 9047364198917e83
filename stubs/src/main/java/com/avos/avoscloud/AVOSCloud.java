// Plain stand-in for the LeanCloud SDK (com.avos.avoscloud), which is not served here: keeps the application context
// for the installation id and contacts no server.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context sContext;

    public static void initialize(Context context, String appId, String appKey) {
        sContext = context.getApplicationContext();
    }
}
