/*
 * Immutable body. The id is a primitive long, so it is always written, even as 0.
 */
package com.talvavia.android.modellibrary.request_bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as {"department_id": ...}, the borrowing department.
 */
public class BorrowingRequest {

    @SerializedName("department_id")
    private long departmentId;

    public BorrowingRequest(long departmentId) {
        this.departmentId = departmentId;
    }
}
