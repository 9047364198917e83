/*
 * Carries the fields Gson reads from an assignment message: short code, memo, organization name,
 * and the organization, preparation and preparation item ids. It is read-only after parsing; a key
 * missing from the JSON leaves its string null and its id 0.
 */
package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a cloud assignment message.
 */
public class AssignmentMessage {

    @SerializedName("short_code")
    private String shortCode;
    @SerializedName("memo")
    private String memo;
    @SerializedName("organization_name")
    private String organizationName;
    @SerializedName("organization_id")
    private long organizationId;
    @SerializedName("preparation_id")
    private long preparationId;
    @SerializedName("preparation_item_id")
    private long preparationItemId;

    public String getShortCode() {
        return shortCode;
    }

    public String getMemo() {
        return memo;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public long getPreparationId() {
        return preparationId;
    }

    public long getPreparationItemId() {
        return preparationItemId;
    }
}
