/*
 * Holds one building and its floors, stored by the litesuits ORM in the table "building" and read
 * from JSON by Gson. Lists of buildings and floors are searched with the static index methods,
 * which match on id, and sorted by the pinyin field for an A-Z index. Equality uses id and name
 * only, while ordering uses pinyin, so two equal buildings may sort apart and two unequal ones may
 * compare as 0.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * A building of a hospital with its floors. Parcelable only: being Serializable as well would
 * make putExtra(String, building) ambiguous.
 */
@Table("building")
public class Building implements Parcelable, Comparable<Building> {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ORGANIZATION_ID = "organizationId";

    /**
     * BY_MYSELF means the ORM does not generate the key; the id from the server is stored as it
     * is.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;
    @Column(COLUMN_ORGANIZATION_ID)
    @SerializedName("organizationId")
    private long organizationId;
    /**
     * Stored as a one-to-many relation to Floor rows rather than as a column, and rebuilt as an
     * ArrayList.
     */
    @MapCollection(ArrayList.class)
    @Mapping(Relation.OneToMany)
    @SerializedName("floors")
    private List<Floor> floors;
    /**
     * Has no SerializedName, so Gson maps it under its own field name; setPinyin fills it for
     * sorting.
     */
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

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public List<Floor> getFloors() {
        return floors;
    }

    public void setFloors(List<Floor> floors) {
        this.floors = floors;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Returns the building of the list with the id of the given one, or null when the given
     * building is null, has no id or is not in the list.
     */
    public static Building index(Building building, List<Building> buildings) {
        // The list itself must not be null; the lookup walks it linearly and returns the first
        // building whose id equals the given one.
        if (building == null || building.getId() == null) {
            return null;
        }
        for (Building b : buildings) {
            // Long.equals compares values, so ids boxed separately still match.
            if (building.getId().equals(b.getId())) {
                return b;
            }
        }
        return null;
    }

    /**
     * The same lookup by id for a floor.
     */
    public static Floor index(Floor floor, List<Floor> floors) {
        if (floor == null || floor.getId() == null) {
            return null;
        }
        for (Floor f : floors) {
            if (floor.getId().equals(f.getId())) {
                return f;
            }
        }
        return null;
    }

    /**
     * Only id and name count, as in Department.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Building building = (Building) o;
        // Example: two buildings with id 7 and name "A" are equal even with different floors or
        // organizationId.
        if (id != null ? !id.equals(building.id) : building.id != null) return false;
        return name != null ? name.equals(building.name) : building.name == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Orders by pinyin (from PinyinUtils, upper case), null as "", for the A-Z index.
     */
    @Override
    public int compareTo(Building o) {
        // Example: a building with null pinyin compares as "" and so sorts before one with pinyin
        // "B".
        String pinyinA = getPinyin() == null ? "" : getPinyin();
        String pinyinB = o.getPinyin() == null ? "" : o.getPinyin();
        return pinyinA.compareTo(pinyinB);
    }

    public Building() {
    }

    protected Building(Parcel in) {
        // readValue restores a null id as null, which a plain readLong could not.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.organizationId = in.readLong();
        // A null floor list written by writeTypedList comes back here as null, not as an empty
        // list.
        this.floors = in.createTypedArrayList(Floor.CREATOR);
        this.pinyin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.organizationId);
        dest.writeTypedList(this.floors);
        dest.writeString(this.pinyin);
    }

    public static final Creator<Building> CREATOR = new Creator<Building>() {
        @Override
        public Building createFromParcel(Parcel source) {
            return new Building(source);
        }

        @Override
        public Building[] newArray(int size) {
            return new Building[size];
        }
    };
}
