/*
 * Request body for querying messages, filtered by read state and by a set of message type strings,
 * with pagination. Gson writes the fields under the keys is_read, type and pagination.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.response_bean.Pagination;

public class MessagesRequest {
    /*
     *  是否已读
     */
    @SerializedName("is_read")
    private boolean read;

    /*
     *  要查询的消息集合的消息类型
     */
    @SerializedName("type")
    private String[] types;

    /**
     * Paging window for the query; the same Pagination type also appears in responses.
     */
    @SerializedName("pagination")
    private Pagination pagination;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String[] getTypes() {
        return types;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
