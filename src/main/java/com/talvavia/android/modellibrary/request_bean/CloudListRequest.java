/*
 * Mutable cloud search body, filled through setters before the request is sent; the nested Filters
 * object narrows the results and Pagination picks the page. getPagination returns the same object
 * that was set, so changing it afterwards changes what the next serialization writes. Filters
 * mixes boxed and primitive fields: userId and the lists stay null until set, while assignToMe and
 * collectedByMe are always written, false by default.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.response_bean.Pagination;

import java.util.List;

/**
 * Cloud search body: query text, page, filters and, for reconciliation, the original item id.
 * Unset fields stay null and are left out.
 */
public class CloudListRequest {

    @SerializedName("q")
    private String q;

    @SerializedName("pagination")
    private Pagination pagination;

    @SerializedName("filters")
    private Filters filters;

    /**
     * The field name differs from its JSON key; only the annotation decides that it is written as
     * original_item_id.
     */
    @SerializedName("original_item_id")
    private Long originItemId;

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

    public void setOriginItemId(Long originItemId) {
        this.originItemId = originItemId;
    }

    /**
     * A null list means no condition on that field.
     */
    public static class Filters {

        @SerializedName("user_id")
        private Long userId;

        /**
         * Primitive, so it is written on every request, as false unless set.
         */
        @SerializedName("assign_to_me")
        private boolean assignToMe;

        @SerializedName("collected_by_me")
        private boolean collectedByMe;

        @SerializedName("tag_ids")
        private List<Long> tagIds;

        /**
         * Plain strings, not enums, so the caller must pass the exact JSON values the server
         * matches against.
         */
        @SerializedName("preparation_status")
        private List<String> preparationStatus;

        @SerializedName("status")
        private List<String> status;

        @SerializedName("device_status")
        private List<String> deviceStatus;

        @SerializedName("department_ids")
        private List<Long> departmentIds;

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public void setAssignToMe(boolean assignToMe) {
            this.assignToMe = assignToMe;
        }

        public void setCollectedByMe(boolean collectedByMe) {
            this.collectedByMe = collectedByMe;
        }

        public void setTagIds(List<Long> tagIds) {
            this.tagIds = tagIds;
        }

        public void setPreparationStatus(List<String> preparationStatus) {
            this.preparationStatus = preparationStatus;
        }

        public void setStatus(List<String> status) {
            this.status = status;
        }

        public void setDeviceStatus(List<String> deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public void setDepartmentIds(List<Long> departmentIds) {
            this.departmentIds = departmentIds;
        }
    }
}
