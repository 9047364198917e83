package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reconciliation state of a cloud against the ledger.
 */
public enum PreparationStatus {
    @SerializedName("match")
    MATCH,
    @SerializedName("found")
    FOUND
}
