package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The data object of a push payload. Callers read the public fields directly; numbers inside
 * data come back from Gson as Double.
 */
public class PushNotification {

    @SerializedName("type")
    public PushEventType type;
    @SerializedName("fromUserId")
    public long fromUserId;
    @SerializedName("data")
    public Map<String, Object> data;
}
