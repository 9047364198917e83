/*
 * Models an organization's department. LiteOrm stores it in the department table, Gson maps it
 * from server JSON, and Android can pass it as a Parcelable. Identity for equals and hashCode is
 * the pair of id and name. Sorting uses pinyin only, and the static contains helpers match by id
 * alone.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.talvavia.android.modellibrary.utils.ObjectUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Table("department")
public class Department implements Parcelable, Serializable, Comparable<Department> {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ORGANIZATION_ID = "organizationId";

    /**
     * The key is supplied by the app rather than generated by the database, so id must be set
     * before the department is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;
    @SerializedName("createdAt")
    private Date createdAt;
    @SerializedName("updatedAt")
    private Date updatedAt;
    @Column(COLUMN_ORGANIZATION_ID)
    @SerializedName("organizationId")
    private long organizationId;
    private String pinyin;

    @Override
    public boolean equals(Object o) {
        // Two departments are equal when both id and name match, with null matching null.
        // createdAt, updatedAt, organizationId and pinyin are ignored.
        boolean result = true;
        if (this == o) result = true;
        else if (o == null || getClass() != o.getClass()) result = false;
        else {
            Department that = (Department) o;
            if (id != null ? !id.equals(that.id) : that.id != null) result = false;
            else {
                if (name != null) {
                    result = name.equals(that.name);
                } else if (that.name != null) result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        int result = id != null ? id.hashCode() : 0;
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Returns the bare name, which may be null.
        return name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        // A null date is written as -1. A real Date whose getTime() is exactly -1 would therefore
        // read back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeLong(this.organizationId);
    }

    public Department() {
    }

    protected Department(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        this.organizationId = in.readLong();
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    @Override
    public int compareTo(Department o) {
        // A null pinyin sorts as the empty string, so departments without pinyin come first.
        // Strings are then compared code unit by code unit, so "beijing" sorts before "shanghai".
        String pinyinA = getPinyin() == null ? "" : getPinyin();
        String pinyinB = o.getPinyin() == null ? "" : o.getPinyin();
        return pinyinA.compareTo(pinyinB);
    }

    /**
     * Matches on id only, so departments with different names still count as present. A null
     * department returns false at once. departmentList must not be null, or the for-each loop
     * throws.
     */
    public static boolean contains(Department department, List<Department> departmentList) {
        if (department == null) {
            return false;
        }

        for (Department d : departmentList) {
            if (ObjectUtils.equals(department.getId(), d.getId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(Long departmentId, List<Department> departmentList) {
        // A null id never matches, even if a listed department has a null id.
        if (departmentId == null) {
            return false;
        }

        for (Department d : departmentList) {
            if (ObjectUtils.equals(departmentId, d.getId())) {
                return true;
            }
        }
        return false;
    }
}
