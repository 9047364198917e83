package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Preparation;

/**
 * Body for changing a preparation's status. status is written in Preparation.Status's Gson form.
 */
public class SwitchPreparationStatusRequest {

    @SerializedName("user_id")
    private Long userId;

    @SerializedName("status")
    private Preparation.Status status;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setStatus(Preparation.Status status) {
        this.status = status;
    }
}
