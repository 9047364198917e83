/*
 * Holds an organization's address parts, region through street address, as five strings read by
 * Gson. It is Parcelable: the Parcel constructor reads the strings in the order writeToParcel
 * writes them. It is written into a parcel nested inside Organization.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrganizationInfo implements Parcelable {

    @SerializedName("region")
    private String region;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("area")
    private String area;
    @SerializedName("address")
    private String address;

    public String getRegion() {
        return region;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public OrganizationInfo() {
    }

    protected OrganizationInfo(Parcel in) {
        // The read order must match writeToParcel exactly, because the parcel holds the five
        // strings without names.
        this.region = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the constructor reads; null strings are written as null and read back as
        // null.
        dest.writeString(this.region);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.address);
    }

    public static final Creator<OrganizationInfo> CREATOR = new Creator<OrganizationInfo>() {
        @Override
        public OrganizationInfo createFromParcel(Parcel source) {
            return new OrganizationInfo(source);
        }

        @Override
        public OrganizationInfo[] newArray(int size) {
            return new OrganizationInfo[size];
        }
    };
}
