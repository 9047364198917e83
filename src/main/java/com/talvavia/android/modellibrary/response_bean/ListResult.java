/*
 * Generic paged list response: the items array becomes a List<T>, next to its pagination.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResult<T> {
    @SerializedName("items")
    public List<T> items;

    @SerializedName("pagination")
    public Pagination pagination;
}
