/*
 * Three device states. Gson maps them to server strings, and parcels store their ordinals.
 */
package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用于网络数据转换的
 */
public enum DeviceStatus {

    @SerializedName("in-use")
    IN_USE,
    @SerializedName("idle")
    IDLE,
    @SerializedName("scrapped")
    SCRAPPED
}
