/*
 * Session response that carries a Token, the User and an action string, each read from the key of
 * the same name.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Token;
import com.talvavia.android.modellibrary.bean.User;

public class SessionResult {
    @SerializedName("token")
    public Token token;
    @SerializedName("user")
    public User user;
    @SerializedName("action")
    public String action;
}
