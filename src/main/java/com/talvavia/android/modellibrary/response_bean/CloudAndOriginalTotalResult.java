/*
 * Response that holds two counts for one venue: the cloud total and the original total.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;

public class CloudAndOriginalTotalResult {
    /**
     * 该馆的云端导览总数
     */
    @SerializedName("cloud_total")
    private long cloudTotal;
    /**
     * The annotation sits above the doc comment but still binds to originalTotal, so the key
     * original_total maps to that field.
     */
    @SerializedName("original_total")
    /**
     * 该馆的原始导览总数
     */
    private long originalTotal;

    public long getOriginalTotal() {
        return originalTotal;
    }

    public void setOriginalTotal(long originalTotal) {
        this.originalTotal = originalTotal;
    }

    public long getCloudTotal() {
        return cloudTotal;
    }

    public void setCloudTotal(long cloudTotal) {
        this.cloudTotal = cloudTotal;
    }
}
