/*
 * Gson fills the field from the "floor" key; getFloor returns null when that key is absent.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Floor;

/**
 * Wraps the floor returned under "floor".
 */
public class FloorResult {

    @SerializedName("floor")
    private Floor floor;

    public Floor getFloor() {
        return floor;
    }
}
