/*
 * Pairs a Department with when the borrowing was made and whether it is confirmed, read by Gson
 * and passed around as a Parcel. The department goes in as a nested Parcelable, the date as
 * milliseconds and the flag as a byte, and they are read back in the same order.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A department that borrowed a ledger entry.
 */
public class Borrowing implements Parcelable {

    @SerializedName("department")
    private Department department;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("is_confirmed")
    private boolean isConfirmed;

    public Department getDepartment() {
        return department;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isIsConfirmed() {
        return isConfirmed;
    }

    public Borrowing() {
    }

    protected Borrowing(Parcel in) {
        // Department's class loader lets the nested Parcelable be rebuilt.
        this.department = in.readParcelable(Department.class.getClassLoader());
        long tmpCreatedAt = in.readLong();
        // -1 stands for a null createdAt, matching what writeToParcel writes when there is no
        // date.
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        this.isConfirmed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.department, flags);
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeByte(this.isConfirmed ? (byte) 1 : (byte) 0);
    }

    public static final Creator<Borrowing> CREATOR = new Creator<Borrowing>() {
        @Override
        public Borrowing createFromParcel(Parcel source) {
            return new Borrowing(source);
        }

        @Override
        public Borrowing[] newArray(int size) {
            return new Borrowing[size];
        }
    };
}
