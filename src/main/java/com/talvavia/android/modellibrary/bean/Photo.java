/*
 * Models a cloud photo that exists in two places: a LiteOrm row keyed by autoId and a server file
 * described by id, url, source and short code. The capturing side sets path. After upload the
 * setters add the server values while path stays, so getSmallPhoto keeps preferring the local file
 * for as long as it exists. The copy constructor, equals, hashCode and the Parcel methods all
 * cover the same six fields, so a copy compares equal to its source.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.File;

/**
 * A photo of a cloud. A captured photo has a local path and id 0 until it is uploaded; the
 * upload gives it the server file id, source and url.
 */
@Table("photo")
public class Photo implements Parcelable {

    public static final String COLUMN_AUTO_ID = "autoId";

    // local key, null until the first insert
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column(COLUMN_AUTO_ID)
    private Long autoId;
    // server file id; 0 means not uploaded yet
    @SerializedName("id")
    private Long id = 0L;
    @SerializedName("url")
    private String url;
    @SerializedName("source")
    private String source;
    @SerializedName("short_code")
    private String shortCode;
    /**
     * Local file path, set through setPath. getSmallPhoto prefers it over url.
     */
    private String path;

    public Photo() {
    }

    /**
     * Field-by-field copy. Every field is a Long or String, so later setter calls on either object
     * leave the other unchanged.
     */
    public Photo(Photo other) {
        this.autoId = other.autoId;
        this.id = other.id;
        this.url = other.url;
        this.source = other.source;
        this.shortCode = other.shortCode;
        this.path = other.path;
    }

    public Long getAutoId() {
        return autoId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The local file while it exists, otherwise the server url.
     */
    public String getSmallPhoto() {
        // Checks the disk on every call, so a photo whose file was deleted falls back to url. If
        // path is null and url is null too, the result is null.
        return path != null && new File(path).exists() ? path : url;
    }

    public String getCompletePhoto() {
        // Returns the same value as getSmallPhoto. There is no separate full-size source.
        return getSmallPhoto();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Photo photo = (Photo) o;
        // autoId takes part, so a stored photo and an unstored one are not equal even when all
        // their other fields match. A null field equals only a null field.
        if (autoId != null ? !autoId.equals(photo.autoId) : photo.autoId != null) return false;
        if (id != null ? !id.equals(photo.id) : photo.id != null) return false;
        if (url != null ? !url.equals(photo.url) : photo.url != null) return false;
        if (source != null ? !source.equals(photo.source) : photo.source != null) return false;
        if (shortCode != null ? !shortCode.equals(photo.shortCode) : photo.shortCode != null)
            return false;
        return path != null ? path.equals(photo.path) : photo.path == null;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals, so equal photos get equal hashes.
        int result = autoId != null ? autoId.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (shortCode != null ? shortCode.hashCode() : 0);
        return 31 * result + (path != null ? path.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Photo{" +
                "autoId=" + autoId +
                ", id=" + id +
                ", url='" + url + '\'' +
                ", source='" + source + '\'' +
                ", shortCode='" + shortCode + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    protected Photo(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. readValue keeps a null
        // autoId or id as null instead of turning it into 0.
        this.autoId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.url = in.readString();
        this.source = in.readString();
        this.shortCode = in.readString();
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long fields so that a null key survives the trip. Any change
        // to this order needs the same change in the Parcel constructor.
        dest.writeValue(this.autoId);
        dest.writeValue(this.id);
        dest.writeString(this.url);
        dest.writeString(this.source);
        dest.writeString(this.shortCode);
        dest.writeString(this.path);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
