/*
 * Holds the token string that Gson reads from the "token" JSON key.
 */
package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

public class Token {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
