/*
 * Base for paged responses; each subclass inherits the shared pagination field.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;

public abstract class AbstractPaginationResult {
    @SerializedName("pagination")
    public Pagination pagination;
}
