/*
 * Response that wraps a single PushInstallation read from the installation key, exposed through a
 * getter and a setter.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.PushInstallation;

public class PushResult {

    @SerializedName("installation")
    private PushInstallation installation;

    public PushInstallation getInstallation() {
        return installation;
    }

    public void setInstallation(PushInstallation installation) {
        this.installation = installation;
    }
}
