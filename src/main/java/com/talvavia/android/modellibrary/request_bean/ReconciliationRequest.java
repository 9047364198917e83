/*
 * Request body that pairs one original item id with the ids of its matching cloud items. The Java
 * field cloudItemIds is sent under the JSON key preparation_item_ids, the same key that
 * ReconciliationCloudListResult reads.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReconciliationRequest {

    /**
     * 原始导览的条目 id
     */
    @SerializedName("original_item_id")
    private long originalItemId;

    /**
     * 与原始导览条目相对应的 相同信息 的对照
     */
    @SerializedName("preparation_item_ids")
    private List<Long> cloudItemIds;

    public long getOriginalItemId() {
        return originalItemId;
    }

    public void setOriginalItemId(long originalItemId) {
        this.originalItemId = originalItemId;
    }

    public List<Long> getCloudItemIds() {
        return cloudItemIds;
    }

    public void setCloudItemIds(List<Long> cloudItemIds) {
        this.cloudItemIds = cloudItemIds;
    }
}
