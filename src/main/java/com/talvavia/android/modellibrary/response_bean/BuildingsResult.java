/*
 * Paged response that reads the buildings key into a list of Building and inherits its paging
 * fields from the base class.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Building;

import java.util.List;

public class BuildingsResult extends AbstractPaginationResult {
    @SerializedName("buildings")
    public List<Building> buildings;
}
