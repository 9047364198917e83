/*
 * Carries the name of a login platform, read from JSON by Gson and passed between Android
 * components as a Parcelable that holds only that one string.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OAuth implements Parcelable {

    @SerializedName("platform")
    private String platform;

    public String getPlatform() {
        return platform;
    }

    public OAuth() {
    }

    /**
     * Reads back the single string that writeToParcel writes; a null platform comes back as null.
     */
    protected OAuth(Parcel in) {
        this.platform = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platform);
    }

    public static final Creator<OAuth> CREATOR = new Creator<OAuth>() {
        @Override
        public OAuth createFromParcel(Parcel source) {
            return new OAuth(source);
        }

        @Override
        public OAuth[] newArray(int size) {
            return new OAuth[size];
        }
    };
}
