package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Count and share of the items of one status. The fields are protected because CloudStats
 * parcels them itself.
 */
public class Stats<T> implements Serializable {

    @SerializedName("status")
    protected T status;
    @SerializedName("sum")
    protected int sum;
    /**
     * A fraction from 0 to 1; screens show it times 100.
     */
    @SerializedName("rate")
    protected double rate;

    public Stats() {
    }

    public T getStatus() {
        return status;
    }

    public int getSum() {
        return sum;
    }

    public double getRate() {
        return rate;
    }
}
