/*
 * Wraps a single User, the JSON "user" object, and carries it through Parcels. The user's own
 * fields are left to User's parcel methods.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user a cloud is assigned to, or the operator of a log entry.
 */
public class Responder implements Parcelable {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    public Responder() {
    }

    protected Responder(Parcel in) {
        // readParcelable needs User's class loader to rebuild the object written by
        // writeParcelable. A null user comes back as null.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
    }

    public static final Creator<Responder> CREATOR = new Creator<Responder>() {
        @Override
        public Responder createFromParcel(Parcel source) {
            return new Responder(source);
        }

        @Override
        public Responder[] newArray(int size) {
            return new Responder[size];
        }
    };
}
