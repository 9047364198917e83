/*
 * Models a tag as a server id and a name. LiteOrm stores it under that server id, and it is
 * parcelled between screens. equals and hashCode use only id, and toString gives the name.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("tag")
public class Tag implements Parcelable {

    public static final String COLUMN_ID = "id";

    /**
     * BY_MYSELF means the key is the server id that Gson sets. The database does not assign it.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the id counts, so tags loaded separately (or renamed since) still match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        // Two tags whose ids are both null are equal, whatever their names.
        return id != null ? id.equals(tag.id) : tag.id == null;
    }

    @Override
    public int hashCode() {
        // Uses only id, so it agrees with equals.
        return id != null ? id.hashCode() : 0;
    }

    /** The filter panels (FiltersView) label a tag with its toString. */
    @Override
    public String toString() {
        // Returns null when the name is missing.
        return name;
    }

    public Tag() {
    }

    protected Tag(Parcel in) {
        // readValue keeps a null id as null. The read order matches writeToParcel.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
