package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.response_bean.Pagination;

import java.util.List;

/**
 * Original (asset ledger) search body: query text, page and filters. Unset fields stay null and
 * are left out.
 */
public class OriginalListRequest {

    @SerializedName("q")
    private String q;

    @SerializedName("pagination")
    private Pagination pagination;

    @SerializedName("filters")
    private Filters filters;

    public void setQ(String q) {
        this.q = q;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    /**
     * status holds OriginalStatus JSON values. A null list means no condition on that field.
     */
    public static class Filters {

        @SerializedName("status")
        private List<String> status;

        @SerializedName("department_ids")
        private List<Long> departmentIds;

        public void setStatus(List<String> status) {
            this.status = status;
        }

        public void setDepartmentIds(List<Long> departmentIds) {
            this.departmentIds = departmentIds;
        }
    }
}
