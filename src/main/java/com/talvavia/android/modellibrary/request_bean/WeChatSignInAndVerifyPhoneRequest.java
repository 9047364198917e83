package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat sign-in that also binds a phone number checked by its verification code.
 */
public class WeChatSignInAndVerifyPhoneRequest {

    @SerializedName("wechatCode")
    private String wechatCode;

    @SerializedName("phone")
    private String phone;

    @SerializedName("verifyCode")
    private String verifyCode;

    public WeChatSignInAndVerifyPhoneRequest(String wechatCode, String phone, String verifyCode) {
        this.wechatCode = wechatCode;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
