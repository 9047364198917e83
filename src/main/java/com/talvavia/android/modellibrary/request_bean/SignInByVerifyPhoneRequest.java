package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in with a phone number and the code sent to it.
 */
public class SignInByVerifyPhoneRequest {

    @SerializedName("phone")
    private String phone;

    @SerializedName("verifyCode")
    private String verifyCode;

    public SignInByVerifyPhoneRequest(String phone, String verifyCode) {
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
