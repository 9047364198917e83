package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A collector's place in a preparation's ranking.
 */
public class UserCollect implements Comparable<UserCollect> {

    @SerializedName("user")
    private User user;
    /**
     * Number of clouds this user collected.
     */
    @SerializedName("count")
    private int count;

    public User getUser() {
        return user;
    }

    public int getCount() {
        return count;
    }

    /**
     * Ranking order: the larger count first. Equal counts compare as 0.
     */
    @Override
    public int compareTo(UserCollect o) {
        return o.count < count ? -1 : (o.count == count ? 0 : 1);
    }
}
