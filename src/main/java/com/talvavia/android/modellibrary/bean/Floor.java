/*
 * Represents a building floor as read by Gson, stored in the LiteOrm table "floor" keyed by its
 * server id, and passed between Android components as a Parcelable. equals and hashCode look only
 * at id and name, while compareTo looks only at sort, so two floors with the same id and name are
 * equal even when their sort values differ. toString returns the name, so wherever a floor is
 * turned into a string, its name is what shows.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A floor of a building. buildingId, organizationId and pinyin are set by the app.
 */
@Table("floor")
public class Floor implements Parcelable, Comparable<Floor> {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_BUILDING_ID = "buildingId";

    /**
     * A boxed Long with BY_MYSELF assignment: LiteOrm stores whatever id is set, and a null id
     * means none was given.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;
    /**
     * The named column lets the floors of one building be selected through COLUMN_BUILDING_ID.
     */
    @Column(COLUMN_BUILDING_ID)
    @SerializedName("buildingId")
    private long buildingId;
    @SerializedName("organizationId")
    private long organizationId;
    // position given by the server, which keeps the order the user sorted the floors in
    @SerializedName("sort")
    private int sort;
    private String pinyin;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Only id and name count, as in Department.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Floor floor = (Floor) o;
        // Two null ids count as equal; otherwise Long.equals compares the values, and the name is
        // compared the same null-tolerant way.
        if (id != null ? !id.equals(floor.id) : floor.id != null) return false;
        return name != null ? name.equals(floor.name) : floor.name == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses, e.g. id 3 with a null name hashes to 31 * 3 +
        // 0 = 93.
        int result = id != null ? id.hashCode() : 0;
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Returns null when the floor has no name.
        return name;
    }

    /**
     * Orders by the server's sort position, so re-sorting keeps the user's order.
     */
    @Override
    public int compareTo(Floor o) {
        // Compares by plain comparisons, not by sort - o.sort, so extreme values cannot overflow;
        // e.g. sort 2 against 5 gives -1.
        return sort < o.sort ? -1 : (sort == o.sort ? 0 : 1);
    }

    public Floor() {
    }

    protected Floor(Parcel in) {
        // readValue reads back the type tag that writeValue wrote, so a null id comes back as
        // null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.buildingId = in.readLong();
        this.organizationId = in.readLong();
        this.sort = in.readInt();
        this.pinyin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type so that a null Long can be written, which
        // writeLong cannot do.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.buildingId);
        dest.writeLong(this.organizationId);
        dest.writeInt(this.sort);
        dest.writeString(this.pinyin);
    }

    public static final Creator<Floor> CREATOR = new Creator<Floor>() {
        @Override
        public Floor createFromParcel(Parcel source) {
            return new Floor(source);
        }

        @Override
        public Floor[] newArray(int size) {
            return new Floor[size];
        }
    };
}
