package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.User;

import java.util.List;

/**
 * The users list returned under "users".
 */
public class UsersResult {
    @SerializedName("users")
    public List<User> users;
}
