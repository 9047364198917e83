/*
 * Holds an organization's id, Chinese name and location info as read by Gson, plus a pinyin field
 * that Gson reads only from a JSON key of the same name. It is Parcelable, with the nested
 * OrganizationInfo parcelled through its own CREATOR-based class. The Parcel constructor must read
 * in the order writeToParcel writes.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A hospital. pinyin is set by the app from nameChinese and kept with the stored preparation.
 */
public class Organization implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("name_chinese")
    private String nameChinese;
    @SerializedName("info")
    private OrganizationInfo info;
    private String pinyin;

    public long getId() {
        return id;
    }

    public String getNameChinese() {
        return nameChinese;
    }

    public OrganizationInfo getInfo() {
        return info;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Organization() {
    }

    protected Organization(Parcel in) {
        this.id = in.readLong();
        this.nameChinese = in.readString();
        // The nested info is read with OrganizationInfo's class loader, so Parcel can find its
        // CREATOR; it comes back null if null was written.
        this.info = in.readParcelable(OrganizationInfo.class.getClassLoader());
        this.pinyin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.nameChinese);
        dest.writeParcelable(this.info, flags);
        dest.writeString(this.pinyin);
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
