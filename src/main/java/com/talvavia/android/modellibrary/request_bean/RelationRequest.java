/*
 * Request body that lists item ids under item_ids and, when given, short codes under short_codes.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelationRequest {

    @SerializedName("item_ids")
    private List<Long> itemIds;

    @SerializedName("short_codes")
    private List<String> short_codes;

    /**
     * Leaves short_codes null, so only the item ids are supplied.
     */
    public RelationRequest(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    /**
     * Sets both lists as passed; either one stays null if the caller passes null.
     */
    public RelationRequest(List<Long> itemIds, List<String> short_codes) {
        this.itemIds = itemIds;
        this.short_codes = short_codes;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public List<String> getShort_codes() {
        return short_codes;
    }

    public void setShort_codes(List<String> short_codes) {
        this.short_codes = short_codes;
    }
}
