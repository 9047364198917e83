/*
 * Immutable body: the device token is fixed at construction and written under the camel-case key
 * deviceToken.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as {"deviceToken": ...}.
 */
public class RegisterPushRequest {

    @SerializedName("deviceToken")
    private String deviceToken;

    public RegisterPushRequest(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
