/*
 * Gson fills the field from the response's "department" key; getDepartment returns null when that
 * key is absent.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Department;

/**
 * Wraps the department returned under "department".
 */
public class DepartmentResult {

    @SerializedName("department")
    private Department department;

    public Department getDepartment() {
        return department;
    }
}
