package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as {"code": ...}, the WeChat authorization code.
 */
public class BindWeChatRequest {

    @SerializedName("code")
    private String code;

    public BindWeChatRequest(String code) {
        this.code = code;
    }
}
