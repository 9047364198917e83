/*
 * Request body that changes a status. It carries the new OriginalStatus under the key status and a
 * free-text note under memo, each set through its own setter.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.OriginalStatus;

public class OriginalSwitchStatusRequest {
    @SerializedName("memo")
    private String memo;
    /**
     * 状态
     */
    @SerializedName("status")
    private OriginalStatus status;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public OriginalStatus getStatus() {
        return status;
    }

    public void setStatus(OriginalStatus status) {
        this.status = status;
    }
}
