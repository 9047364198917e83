/*
 * Gson fills the field from the response's "building" key; getBuilding returns null when that key
 * is absent.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Building;

/**
 * Wraps the building returned under "building".
 */
public class BuildingResult {

    @SerializedName("building")
    private Building building;

    public Building getBuilding() {
        return building;
    }
}
