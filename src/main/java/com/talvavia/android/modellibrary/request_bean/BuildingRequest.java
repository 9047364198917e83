/*
 * Immutable body: name and user id are fixed at construction. A null name stays null, while
 * user_id is always written.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body for creating or renaming a building.
 */
public class BuildingRequest {

    @SerializedName("name")
    private String name;

    @SerializedName("user_id")
    private long userId;

    public BuildingRequest(String name, long userId) {
        this.name = name;
        this.userId = userId;
    }
}
