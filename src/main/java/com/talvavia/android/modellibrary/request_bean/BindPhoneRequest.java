/*
 * Immutable body: the phone is fixed at construction and Gson reads it straight from the field.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as {"phone": ...}.
 */
public class BindPhoneRequest {

    @SerializedName("phone")
    private String phone;

    public BindPhoneRequest(String phone) {
        this.phone = phone;
    }
}
