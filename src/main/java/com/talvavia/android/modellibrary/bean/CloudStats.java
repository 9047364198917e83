/*
 * Carries one status count for clouds: an autoId, plus the status, sum and rate fields inherited
 * from Stats. It can be passed through a Parcel or serialized. writeToParcel and readFromParcel
 * must keep the same field order: autoId, status ordinal, sum, then rate.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CloudStats extends Stats<Cloud.Status> implements Parcelable, Serializable {
    private long autoId;

    public CloudStats() {
    }

    public long getAutoId() {
        return autoId;
    }

    public void setAutoId(long autoId) {
        this.autoId = autoId;
    }

    protected CloudStats(Parcel in) {
        readFromParcel(in);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.autoId);
        // A null status is written as -1. Any other status is written as its Cloud.Status ordinal,
        // so reordering that enum changes how stored parcels decode.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.sum);
        dest.writeDouble(this.rate);
    }

    private void readFromParcel(Parcel in) {
        this.autoId = in.readLong();
        int tmpStatus = in.readInt();
        // Turns the ordinal back into a constant; -1 restores null.
        this.status = tmpStatus == -1 ? null : Cloud.Status.values()[tmpStatus];
        this.sum = in.readInt();
        this.rate = in.readDouble();
    }

    public static final Creator<CloudStats> CREATOR = new Creator<CloudStats>() {
        @Override
        public CloudStats createFromParcel(Parcel source) {
            return new CloudStats(source);
        }

        @Override
        public CloudStats[] newArray(int size) {
            return new CloudStats[size];
        }
    };
}
