/*
 * Request body that sends a list of ids under the JSON key ids.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IdsRequest {

    @SerializedName("ids")
    public List<Long> ids;

    public IdsRequest(List<Long> ids) {
        this.ids = ids;
    }
}
