/*
 * Immutable body. Account and password are set only at construction, and Gson writes each as a
 * JSON string.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in with an account and a password.
 */
public class SignInRequest {

    @SerializedName("account")
    private String account;

    @SerializedName("password")
    private String password;

    public SignInRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
