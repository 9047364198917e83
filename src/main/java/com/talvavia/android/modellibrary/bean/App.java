/*
 * Describes a released build as Gson reads it from JSON, each field mapped to its key by
 * SerializedName. Values arrive only through Gson or a Parcel, since the class has getters and no
 * setters; the Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The latest release of the app. Parcelable for Intents and Serializable because UpdateManager
 * keeps it Base64-encoded in the preferences.
 */
public class App implements Parcelable, Serializable {

    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("url")
    private String url;
    @SerializedName("forceUpgrade")
    private boolean forceUpgrade;
    @SerializedName("changeLog")
    private String changeLog;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public boolean getForceUpgrade() {
        return forceUpgrade;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public App() {
    }

    protected App(Parcel in) {
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.url = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        this.forceUpgrade = in.readByte() != 0;
        this.changeLog = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor to match would read values
        // into the wrong fields.
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.url);
        dest.writeByte(this.forceUpgrade ? (byte) 1 : (byte) 0);
        dest.writeString(this.changeLog);
    }

    /**
     * Used by Parcel to rebuild an App and to allocate arrays of them.
     */
    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
