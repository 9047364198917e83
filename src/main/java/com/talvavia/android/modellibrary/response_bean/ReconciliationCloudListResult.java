/*
 * Extends ListResult<Cloud>, so items holds Cloud entries and pagination comes from the parent
 * class, plus one extra id list.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Cloud;

import java.util.List;

public class ReconciliationCloudListResult extends ListResult<Cloud> {

    /**
     * 与 云端导览 对应的 原始导览 的 ids
     */
    @SerializedName("preparation_item_ids")
    public List<Long> matchedOriginalItemIds;
}
