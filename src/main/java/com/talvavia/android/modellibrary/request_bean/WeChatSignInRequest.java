package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as {"code": ...}, the WeChat authorization code.
 */
public class WeChatSignInRequest {

    @SerializedName("code")
    private String code;

    public WeChatSignInRequest(String code) {
        this.code = code;
    }
}
