/*
 * Wraps a Pagination so it serializes as a nested pagination object, as in
 * RemotePreparationDataSource's list request.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.response_bean.Pagination;

public class PaginationRequest {

    @SerializedName("pagination")
    public Pagination pagination;

    public PaginationRequest(Pagination pagination) {
        this.pagination = pagination;
    }
}
