/*
 * Holds a preparation's overall sum, completion rate and today's figure as Gson reads them. All
 * three are doubles, and a missing key leaves 0.
 */
package com.talvavia.android.modellibrary.bean;

import com.google.gson.annotations.SerializedName;

public class PreparationStats {

    @SerializedName("sum")
    private double sum;
    /**
     * A fraction from 0 to 1.
     */
    @SerializedName("rate")
    private double rate;
    @SerializedName("today")
    private double today;

    public double getSum() {
        return sum;
    }

    public double getRate() {
        return rate;
    }

    public double getToday() {
        return today;
    }
}
