/*
 * Immutable body built from a list of original ids and one target status, applied to all of them
 * in a single request.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.OriginalStatus;

import java.util.List;

/**
 * Body for switching the status of several originals at once.
 */
public class SwitchStatusRequest {

    @SerializedName("original_item_ids")
    private List<Long> originalItemIds;

    /**
     * Gson writes the enum by its SerializedName value, so NOT_FOUND goes out as "not-found".
     */
    @SerializedName("status")
    private OriginalStatus status;

    public SwitchStatusRequest(List<Long> originalItemIds, OriginalStatus status) {
        this.originalItemIds = originalItemIds;
        this.status = status;
    }
}
