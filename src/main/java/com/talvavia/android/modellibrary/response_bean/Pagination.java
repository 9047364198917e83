/*
 * Paging parameters shared by requests and responses. The fields are boxed Integers, so any field
 * left unset stays null.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;

public class Pagination {
    @SerializedName("page")
    public Integer page;

    @SerializedName("limit")
    public Integer limit;

    @SerializedName("offset")
    public Integer offset;

    @SerializedName("count")
    public Integer count;

    public Pagination() {
    }

    /**
     * Sets only count; page, limit and offset stay null.
     */
    public Pagination(Integer count) {
        this.count = count;
    }
}
