/*
 * Holds one device record captured while offline, which LiteOrm persists to the cacheCloud table
 * and Android passes between components as a Parcelable. Scalar fields become columns, while
 * fields marked @JsonType are stored as JSON text through GsonTypeAdapter. Building, floor, tags
 * and photoAlbumDbList are stored as mapped relations in their own tables. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order, and CREATOR rebuilds instances
 * through that constructor. equals and hashCode cover one shared set of fields, which leaves out
 * the time key, uuid, updateAt and the upload-state fields.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.JsonType;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;
import com.talvavia.android.modellibrary.orm.GsonTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线状态下缓存到该表中的设备数据,之后按顺序进行上传
 */
@Table("cacheCloud")
public class CacheCloud implements Parcelable{
    public static final String COLUMN_PREPARATION_ID = "preparationId";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_CACHE_CLOUD_STATUS = "cacheCloudStatus";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_CLOUD_ID = "cloudId";
    public static final String COLUMN_UPDATE_AT = "updateAt";
    public static final String COMMITTING = "committing";
    public static final String READY_TO_COMMIT = "readyToCommit";

    //from cloud preparation
    @Column(COLUMN_PREPARATION_ID)
    private Long preparationId;
    private String name;
    private String uuid;
    private String shortCode;
    /**
     * The QR code list is kept as one JSON column rather than a related table, so it is read and
     * written whole with the row.
     */
    @JsonType(GsonTypeAdapter.class)
    private List<QrCode> shortCodes;
    private String assetNumber;
    private String memo;
    private String deviceType; //deviceType名称
    //from cloud
    @Column(COLUMN_CLOUD_ID)
    private Long cloudId = 0L;
    private DeviceStatus deviceStatus;
    /**
     * The primary key is assigned by the app rather than generated by the database, so time must
     * be set before the row is saved and must differ between rows.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_TIME)
    private Long time;

    /**
     * Both departments are embedded in this row as JSON text, not linked to rows of the department
     * table.
     */
    @JsonType(GsonTypeAdapter.class)
    private Department affiliatedDepartment; //附属部门
    @JsonType(GsonTypeAdapter.class)
    private Department useDepartment;    //使用部门
    /**
     * Building and floor are saved as LiteOrm one-to-one relations, and tags as a one-to-many
     * relation that is loaded into an ArrayList.
     */
    @Mapping(Relation.OneToOne)
    private Building building;
    @Mapping(Relation.OneToOne)
    private Floor floor;
    @MapCollection(ArrayList.class)
    @Mapping(Relation.OneToMany)
    private List<Tag> tags;

    // photoAlbumList 以 JSON 形式存储, photoAlbumDbList 以关联表形式存储;
    // getPhotoAlbumList 优先返回 photoAlbumDbList, setPhotoAlbumList 同时设置两者
    @JsonType(GsonTypeAdapter.class)
    private List<PhotoAlbum> photoAlbumList;
    @MapCollection(ArrayList.class)
    @Mapping(Relation.OneToMany)
    private List<PhotoAlbum> photoAlbumDbList;
    // client & server
    private String relationShortCode;
    /**
     * Primitive, so it is 0 when never set. equals checks this field before any other.
     */
    private long relationItemId;

    @Column(COLUMN_UPDATE_AT)
    private Long updateAt;
    // item 与 server 的通信状态
    @Column(COLUMN_CACHE_CLOUD_STATUS)
    private String cacheCloudStatus;
    /**
     * errorMsg, isNetError and priority change while uploads are retried and are not compared by
     * equals or hashed.
     */
    private String errorMsg;
    private boolean isNetError;
    @Column(COLUMN_PRIORITY)
    private long priority;
    /**
     * Boxed, so null means "not set". It is the last field that equals compares.
     */
    private Long originalItemId;

    public CacheCloud() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other, or every later field is read from the wrong
     * bytes.
     */
    protected CacheCloud(Parcel in) {
        this.preparationId = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.uuid = in.readString();
        this.shortCode = in.readString();
        this.shortCodes = in.createTypedArrayList(QrCode.CREATOR);
        this.assetNumber = in.readString();
        this.memo = in.readString();
        this.cloudId = (Long) in.readValue(Long.class.getClassLoader());
        this.deviceType = in.readString();
        // -1 stands for a null status, and any other value indexes DeviceStatus.values(). For
        // example, IDLE is written as 1 and read back as values()[1], so reordering the enum
        // constants changes what existing parcels decode to.
        int tmpDeviceStatus = in.readInt();
        this.deviceStatus = tmpDeviceStatus == -1 ? null : DeviceStatus.values()[tmpDeviceStatus];
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.affiliatedDepartment = in.readParcelable(Department.class.getClassLoader());
        this.useDepartment = in.readParcelable(Department.class.getClassLoader());
        this.building = in.readParcelable(Building.class.getClassLoader());
        this.floor = in.readParcelable(Floor.class.getClassLoader());
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.photoAlbumList = in.createTypedArrayList(PhotoAlbum.CREATOR);
        this.photoAlbumDbList = in.createTypedArrayList(PhotoAlbum.CREATOR);
        this.relationShortCode = in.readString();
        this.relationItemId = in.readLong();
        this.updateAt = (Long) in.readValue(Long.class.getClassLoader());
        this.cacheCloudStatus = in.readString();
        this.errorMsg = in.readString();
        // The boolean was written as a single byte, 1 or 0, and any non-zero byte reads back as
        // true.
        this.isNetError = in.readByte() != 0;
        this.priority = in.readLong();
        this.originalItemId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        // result stays false unless the relationItemId gate passes and every compared field
        // matches. Each mismatch returns false at once.
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            CacheCloud that = (CacheCloud) o;
            // Records with different relationItemId are never equal. For example, 5 and 6 fail
            // here before any other field is looked at.
            if (relationItemId == that.relationItemId) {
                if (preparationId != null ? !preparationId.equals(that.preparationId) : that.preparationId != null)
                    return false;
                if (name != null ? !name.equals(that.name) : that.name != null)
                    return false;
                if (shortCodes != null ? !shortCodes.equals(that.shortCodes) : that.shortCodes != null)
                    return false;
                if (shortCode != null ? !shortCode.equals(that.shortCode) : that.shortCode != null)
                    return false;
                if (assetNumber != null ? !assetNumber.equals(that.assetNumber) : that.assetNumber != null)
                    return false;
                if (memo != null ? !memo.equals(that.memo) : that.memo != null)
                    return false;
                if (cloudId != null ? !cloudId.equals(that.cloudId) : that.cloudId != null)
                    return false;
                if (deviceType != null ? !deviceType.equals(that.deviceType) : that.deviceType != null)
                    return false;
                if (deviceStatus != that.deviceStatus)
                    return false;
                if (affiliatedDepartment != null ? !affiliatedDepartment.equals(that.affiliatedDepartment) : that.affiliatedDepartment != null)
                    return false;
                if (useDepartment != null ? !useDepartment.equals(that.useDepartment) : that.useDepartment != null)
                    return false;
                if (building != null ? !building.equals(that.building) : that.building != null)
                    return false;
                if (floor != null ? !floor.equals(that.floor) : that.floor != null)
                    return false;
                if (tags != null ? !tags.equals(that.tags) : that.tags != null)
                    return false;
                if (photoAlbumList != null ? !photoAlbumList.equals(that.photoAlbumList) : that.photoAlbumList != null)
                    return false;
                if (photoAlbumDbList != null ? !photoAlbumDbList.equals(that.photoAlbumDbList) : that.photoAlbumDbList != null)
                    return false;
                if (relationShortCode != null ? !relationShortCode.equals(that.relationShortCode) : that.relationShortCode != null)
                    return false;
                // Only when every earlier field matched does originalItemId decide the outcome,
                // with two nulls counting as equal.
                result = originalItemId != null ? originalItemId.equals(that.originalItemId) : that.originalItemId == null;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines exactly the fields compared in equals with the usual multiply-by-31 scheme, so
        // equal records always produce equal hashes.
        int result = preparationId != null ? preparationId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (shortCode != null ? shortCode.hashCode() : 0);
        result = 31 * result + (shortCodes != null ? shortCodes.hashCode() : 0);
        result = 31 * result + (assetNumber != null ? assetNumber.hashCode() : 0);
        result = 31 * result + (memo != null ? memo.hashCode() : 0);
        result = 31 * result + (cloudId != null ? cloudId.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        result = 31 * result + (deviceStatus != null ? deviceStatus.hashCode() : 0);
        result = 31 * result + (affiliatedDepartment != null ? affiliatedDepartment.hashCode() : 0);
        result = 31 * result + (useDepartment != null ? useDepartment.hashCode() : 0);
        result = 31 * result + (building != null ? building.hashCode() : 0);
        result = 31 * result + (floor != null ? floor.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (photoAlbumList != null ? photoAlbumList.hashCode() : 0);
        result = 31 * result + (photoAlbumDbList != null ? photoAlbumDbList.hashCode() : 0);
        result = 31 * result + (relationShortCode != null ? relationShortCode.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For example, (1L <<
        // 32) | 5 gives 5 ^ 1 = 4.
        result = 31 * result + (int) (relationItemId ^ (relationItemId >>> 32));
        result = 31 * result + (originalItemId != null ? originalItemId.hashCode() : 0);
        return result;
    }

    public Long getPreparationId() {
        return preparationId;
    }

    public void setPreparationId(Long preparationId) {
        this.preparationId = preparationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public List<QrCode> getShortCodes() {
        return shortCodes;
    }

    public void setShortCodes(List<QrCode> shortCodes) {
        this.shortCodes = shortCodes;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }


    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Department getAffiliatedDepartment() {
        return affiliatedDepartment;
    }

    public void setAffiliatedDepartment(Department affiliatedDepartment) {
        this.affiliatedDepartment = affiliatedDepartment;
    }

    public Department getUseDepartment() {
        return useDepartment;
    }

    public void setUseDepartment(Department useDepartment) {
        this.useDepartment = useDepartment;
    }

    public Building getBuilding() {
        return building;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }

    public Floor getFloor() {
        return floor;
    }

    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public List<PhotoAlbum> getPhotoAlbumList() {
        // Returns null only when both lists are null. An empty photoAlbumDbList still takes
        // precedence over a non-empty photoAlbumList.
        return photoAlbumDbList != null ? photoAlbumDbList : photoAlbumList;
    }

    public void setPhotoAlbumList(List<PhotoAlbum> photoAlbumList) {
        // Both fields receive the same list instance, so a later change made through either
        // reference shows up in both.
        this.photoAlbumDbList = photoAlbumList;
        this.photoAlbumList = photoAlbumList;
    }

    public String getRelationShortCode() {
        return relationShortCode;
    }

    public void setRelationShortCode(String relationShortCode) {
        this.relationShortCode = relationShortCode;
    }

    public long getRelationItemId() {
        return relationItemId;
    }

    public void setRelationItemId(long relationItemId) {
        this.relationItemId = relationItemId;
    }

    public String getCacheCloudStatus() {
        return cacheCloudStatus;
    }

    public void setCacheCloudStatus(String cacheCloudStatus) {
        this.cacheCloudStatus = cacheCloudStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isNetError() {
        return isNetError;
    }

    public void setNetError(boolean netError) {
        isNetError = netError;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public Long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Long updateAt) {
        this.updateAt = updateAt;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Long getOriginalItemId() {
        return originalItemId;
    }

    public void setOriginalItemId(Long originalItemId) {
        this.originalItemId = originalItemId;
    }

    @Override
    public String toString() {
        // Debug text only. It leaves out shortCodes, photoAlbumList, errorMsg, isNetError,
        // priority and originalItemId, so two different records can print the same.
        return "CacheCloud{" +
                "preparationId=" + preparationId +
                ", name='" + name + '\'' +
                ", uuid='" + uuid + '\'' +
                ", shortCode='" + shortCode + '\'' +
                ", assetNumber='" + assetNumber + '\'' +
                ", memo='" + memo + '\'' +
                ", cloudId=" + cloudId +
                ", deviceType='" + deviceType + '\'' +
                ", deviceStatus=" + deviceStatus +
                ", time=" + time +
                ", affiliatedDepartment=" + affiliatedDepartment +
                ", useDepartment=" + useDepartment +
                ", building=" + building +
                ", floor=" + floor +
                ", tags=" + tags +
                ", photoAlbumDbList=" + photoAlbumDbList +
                ", relationShortCode='" + relationShortCode + '\'' +
                ", relationItemId=" + relationItemId +
                ", updateAt=" + updateAt +
                ", cacheCloudStatus='" + cacheCloudStatus + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Long fields go through writeValue so that null survives the round trip, while the
        // primitive relationItemId and priority are written as plain longs.
        dest.writeValue(this.preparationId);
        dest.writeString(this.name);
        dest.writeString(this.uuid);
        dest.writeString(this.shortCode);
        // Android's Parcel writes a null list as a -1 count, and createTypedArrayList reads that
        // back as null, so null lists stay null.
        dest.writeTypedList(this.shortCodes);
        dest.writeString(this.assetNumber);
        dest.writeString(this.memo);
        dest.writeValue(this.cloudId);
        dest.writeString(this.deviceType);
        // Encodes a null status as -1 and anything else as its enum ordinal, matching the decoding
        // in the Parcel constructor.
        dest.writeInt(this.deviceStatus == null ? -1 : this.deviceStatus.ordinal());
        dest.writeValue(this.time);
        dest.writeParcelable(this.affiliatedDepartment, flags);
        dest.writeParcelable(this.useDepartment, flags);
        dest.writeParcelable(this.building, flags);
        dest.writeParcelable(this.floor, flags);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.photoAlbumList);
        dest.writeTypedList(this.photoAlbumDbList);
        dest.writeString(this.relationShortCode);
        dest.writeLong(this.relationItemId);
        dest.writeValue(this.updateAt);
        dest.writeString(this.cacheCloudStatus);
        dest.writeString(this.errorMsg);
        dest.writeByte(this.isNetError ? (byte) 1 : (byte) 0);
        dest.writeLong(this.priority);
        dest.writeValue(this.originalItemId);
    }

    /**
     * Android locates this public static CREATOR field by name when unparceling, and each instance
     * it creates is built by the Parcel constructor.
     */
    public static final Creator<CacheCloud> CREATOR = new Creator<CacheCloud>() {
        @Override
        public CacheCloud createFromParcel(Parcel source) {
            return new CacheCloud(source);
        }

        @Override
        public CacheCloud[] newArray(int size) {
            return new CacheCloud[size];
        }
    };
}
