// Plain stand-in for the LeanCloud SDK (com.avos.avoscloud): the installation id is made once and kept in the app's
// preferences, so push registration sends the same id on each start.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation {
    private static final String PREFS_NAME = "avoscloud_installation";
    private static final String KEY_INSTALLATION_ID = "installationId";
    private static AVInstallation sInstance;

    private final String mInstallationId;

    private AVInstallation(String installationId) {
        mInstallationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (sInstance == null) {
            String id;
            if (AVOSCloud.sContext != null) {
                SharedPreferences prefs = AVOSCloud.sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                id = prefs.getString(KEY_INSTALLATION_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_INSTALLATION_ID, id).apply();
                }
            } else {
                // not initialized yet: an id for this run only
                return new AVInstallation(UUID.randomUUID().toString().replace("-", ""));
            }
            sInstance = new AVInstallation(id);
        }
        return sInstance;
    }

    public String getInstallationId() {
        return mInstallationId;
    }
}
