package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Push and message event types. They travel as the lower-cased constant names, and toString()
 * must stay the default because requests send toString().toLowerCase().
 */
public enum PushEventType {
    @SerializedName("join_preparation")
    JOIN_PREPARATION,
    @SerializedName("join_preparation_approved")
    JOIN_PREPARATION_APPROVED,
    @SerializedName("assignee_role_changed")
    ASSIGNEE_ROLE_CHANGED,
    @SerializedName("assignee_enabled")
    ASSIGNEE_ENABLED,
    @SerializedName("assignee_disabled")
    ASSIGNEE_DISABLED,
    @SerializedName("cloud_assignment")
    CLOUD_ASSIGNMENT,
    @SerializedName("cloud_validation_failed")
    CLOUD_VALIDATION_FAILED
}
