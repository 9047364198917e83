package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body for creating or renaming a floor (name), or for sorting floors (floor_ids in the wanted
 * order). The field not set stays null and is left out.
 */
public class FloorRequest {

    @SerializedName("name")
    private String name;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("floor_ids")
    private List<Long> floorIds;

    public FloorRequest(String name, long userId) {
        this.name = name;
        this.userId = userId;
    }

    public FloorRequest(long userId, List<Long> floorIds) {
        this.userId = userId;
        this.floorIds = floorIds;
    }
}
