/*
 * Holds one phone number of a user. Gson fills it from the "phone" key, and it travels as a
 * Parcelable inside User's phone list.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Phone implements Parcelable {

    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }

    public Phone() {
    }

    /**
     * Reads back the single string written by writeToParcel. A null number stays null.
     */
    protected Phone(Parcel in) {
        this.phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel source) {
            return new Phone(source);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
}
