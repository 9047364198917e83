package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * State of a ledger entry. The order is the one of the status filters.
 */
public enum OriginalStatus {
    @SerializedName("unconfirmed")
    UNCONFIRMED,
    @SerializedName("not-found")
    NOT_FOUND,
    @SerializedName("newly")
    NEWLY,
    @SerializedName("match")
    MATCH,
    @SerializedName("give-up")
    GIVE_UP
}
