/*
 * Links a short code label to the server ids of the photos that show it. It is built from a QrCode
 * and a list of ids and is sent as JSON or through a Parcel.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Which uploaded photos (server file ids) show which short code.
 */
public class ShortCodePhotos implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("photo_ids")
    private List<Long> photoIds;

    public ShortCodePhotos() {
    }

    /**
     * Copies code and uuid out of the label, which must not be null. It keeps the given list
     * itself, not a copy.
     */
    public ShortCodePhotos(QrCode shortCode, List<Long> photoIds) {
        this.code = shortCode.getCode();
        this.uuid = shortCode.getUuid();
        this.photoIds = photoIds;
    }

    public String getCode() {
        return code;
    }

    public List<Long> getPhotoIds() {
        return photoIds;
    }

    protected ShortCodePhotos(Parcel in) {
        this.code = in.readString();
        this.uuid = in.readString();
        // readList fills a fresh list, so a null photoIds written by writeList arrives as an empty
        // list, not null.
        this.photoIds = new ArrayList<Long>();
        in.readList(this.photoIds, Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.uuid);
        dest.writeList(this.photoIds);
    }

    public static final Creator<ShortCodePhotos> CREATOR = new Creator<ShortCodePhotos>() {
        @Override
        public ShortCodePhotos createFromParcel(Parcel source) {
            return new ShortCodePhotos(source);
        }

        @Override
        public ShortCodePhotos[] newArray(int size) {
            return new ShortCodePhotos[size];
        }
    };
}
