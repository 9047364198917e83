/*
 * Gson fills the field from the "user" key; getUser returns null when that key is absent.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.User;

/**
 * Wraps the user returned under "user".
 */
public class UserResult {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
