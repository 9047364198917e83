package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as {"phone": ...}, the number the verification code goes to.
 */
public class SendVerifyCodeRequest {

    @SerializedName("phone")
    private String phone;

    public SendVerifyCodeRequest(String phone) {
        this.phone = phone;
    }
}
