/*
 * Request body for assigning a cloud, filled through setters. Primitive ids are always written, 0
 * when never set, while memo and responder_ids stay null until set.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body for assigning a cloud to responders.
 */
public class AssignTaskRequest {

    @SerializedName("current_user_id")
    private long currentUserId;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("memo")
    private String memo;

    /**
     * The caller's array is stored as given and written as a JSON array of numbers.
     */
    @SerializedName("responder_ids")
    private long[] responderIds;

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setResponderIds(long[] responderIds) {
        this.responderIds = responderIds;
    }
}
