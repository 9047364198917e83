/*
 * Immutable body of five strings, all fixed at construction, with camel-case JSON keys.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat sign-up with the user's name and a verified phone number.
 */
public class WeChatSignUpRequest {

    @SerializedName("wechatCode")
    private String wechatCode;

    @SerializedName("familyName")
    private String familyName;

    @SerializedName("givenName")
    private String givenName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("verifyCode")
    private String verifyCode;

    /**
     * Five strings in a fixed order: swapping familyName and givenName, or phone and verifyCode,
     * still compiles.
     */
    public WeChatSignUpRequest(String wechatCode, String familyName, String givenName, String phone, String verifyCode) {
        this.wechatCode = wechatCode;
        this.familyName = familyName;
        this.givenName = givenName;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
