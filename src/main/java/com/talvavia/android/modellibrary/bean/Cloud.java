/*
 * Holds one collected device both as Gson reads it from the server's JSON, with each
 * @SerializedName giving the JSON key, and as a row of the LiteOrm table "cloud", keyed by the
 * server id. Each @JsonType field goes through GsonTypeAdapter into a single JSON text column,
 * including the nested Cloud list in relations. Cloud is also Parcelable: writeToParcel and the
 * Parcel constructor must keep the same field order, and enums travel as ordinals with -1 for
 * null. The only setters are for preparationStatus and relations, so every other value comes from
 * JSON, a database row or a Parcel.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.JsonType;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.talvavia.android.modellibrary.orm.GsonTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A device recorded in a preparation (a preparation item). Nested objects are stored as JSON
 * columns, so caching clouds does not touch the building, floor and tag tables.
 */
@Table("cloud")
public class Cloud implements Parcelable {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PREPARATION_ID = "preparationId";
    public static final String COLUMN_UPDATED_AT = "updatedAt";

    /**
     * CloudStats parcels the ordinal, so the order must stay.
     */
    public enum Status {
        /**
         * Gson maps the lowercase JSON strings to these constants; with Gson's default enum
         * handling, a string not listed here leaves the status field null.
         */
        @SerializedName("collected")
        COLLECTED,
        @SerializedName("previewed")
        PREVIEWED,
        @SerializedName("completed")
        COMPLETED
    }

    /**
     * With BY_MYSELF, LiteOrm keeps the id already in the field instead of generating one, so the
     * server id must be filled in before a cloud is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private long id;
    // the organization-level item id, key of relations
    @SerializedName("item_id")
    private long itemId;
    /**
     * Having its own named column lets stored clouds be selected per preparation through
     * COLUMN_PREPARATION_ID.
     */
    @Column(COLUMN_PREPARATION_ID)
    @SerializedName("preparation_id")
    private long preparationId;
    @SerializedName("organization_id")
    private long organizationId;
    @SerializedName("name")
    private String name;
    @SerializedName("asset_number")
    private String assetNumber;
    @SerializedName("memo")
    private String memo;
    @SerializedName("uuid")
    private String uuid;
    /**
     * The whole code list is written as one JSON text column, so a change to any code rewrites
     * that column rather than rows of another table.
     */
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("short_codes")
    private List<QrCode> shortCodes;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("short_code_photos")
    private List<ShortCodePhotos> shortCodePhotos;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("device_status")
    private DeviceStatus deviceStatus;
    @SerializedName("status")
    private Status status;
    @SerializedName("preparation_status")
    private PreparationStatus preparationStatus;
    @SerializedName("is_reconciliation")
    private boolean reconciliation;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("affiliated_department")
    private Department affiliatedDepartment;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("use_department")
    private Department useDepartment;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("building")
    private Building building;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("floor")
    private Floor floor;
    @SerializedName("doorplate_no")
    private String doorplateNo;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("tags")
    private List<Tag> tags;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("photos")
    private List<PhotoAlbum> photos;
    /**
     * Related clouds are stored inside this row's JSON text, each with its own nested fields and
     * relations, not as separate rows of the cloud table.
     */
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("relations")
    private List<Cloud> relations;
    // oldest first
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("logs")
    private List<Log> logs;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("responder")
    private List<Responder> responder;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("collector")
    private User collector;
    /**
     * Named column so stored clouds can be ordered or filtered by their last server update.
     */
    @Column(COLUMN_UPDATED_AT)
    @SerializedName("updated_at")
    private Date updatedAt;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("model")
    private String model;
    @SerializedName("model_number")
    private String modelNumber;
    @SerializedName("serial_number")
    private String serialNumber;
    @SerializedName("amount")
    private int amount;

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public long getPreparationId() {
        return preparationId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public String getName() {
        return name;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public String getMemo() {
        return memo;
    }

    public String getUuid() {
        return uuid;
    }

    public List<QrCode> getShortCodes() {
        return shortCodes;
    }

    /**
     * The codes of getShortCodes() joined with the separator; "" when there are none.
     */
    public String getShortCodeString(String separator) {
        // Example: codes "A1" and "B2" with separator ", " give "A1, B2"; a null or empty list
        // leaves codes empty and TextUtils.join returns "".
        List<String> codes = new ArrayList<>();
        if (shortCodes != null) {
            for (QrCode qrCode : shortCodes) {
                codes.add(qrCode.getCode());
            }
        }
        return TextUtils.join(separator, codes);
    }

    public List<ShortCodePhotos> getShortCodePhotos() {
        return shortCodePhotos;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public Status getStatus() {
        return status;
    }

    public PreparationStatus getPreparationStatus() {
        return preparationStatus;
    }

    public void setPreparationStatus(PreparationStatus preparationStatus) {
        this.preparationStatus = preparationStatus;
    }

    public boolean isReconciliation() {
        return reconciliation;
    }

    public Department getAffiliatedDepartment() {
        return affiliatedDepartment;
    }

    public Department getUseDepartment() {
        return useDepartment;
    }

    public Building getBuilding() {
        return building;
    }

    public Floor getFloor() {
        return floor;
    }

    public String getDoorplateNo() {
        return doorplateNo;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<PhotoAlbum> getPhotos() {
        return photos;
    }

    public List<Cloud> getRelations() {
        return relations;
    }

    public void setRelations(List<Cloud> relations) {
        this.relations = relations;
    }

    public List<Log> getLogs() {
        return logs;
    }

    public List<Responder> getResponder() {
        return responder;
    }

    public User getCollector() {
        return collector;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getAmount() {
        return amount;
    }

    public Cloud() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes them; any mismatch shifts all
     * later reads onto the wrong fields.
     */
    protected Cloud(Parcel in) {
        this.id = in.readLong();
        this.itemId = in.readLong();
        this.preparationId = in.readLong();
        this.organizationId = in.readLong();
        this.name = in.readString();
        this.assetNumber = in.readString();
        this.memo = in.readString();
        this.uuid = in.readString();
        this.shortCodes = in.createTypedArrayList(QrCode.CREATOR);
        this.shortCodePhotos = in.createTypedArrayList(ShortCodePhotos.CREATOR);
        this.deviceType = in.readString();
        // Each enum comes back from its ordinal: -1 becomes null, otherwise the number indexes
        // values(), e.g. Status 1 gives PREVIEWED.
        int tmpDeviceStatus = in.readInt();
        this.deviceStatus = tmpDeviceStatus == -1 ? null : DeviceStatus.values()[tmpDeviceStatus];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        int tmpPreparationStatus = in.readInt();
        this.preparationStatus = tmpPreparationStatus == -1 ? null : PreparationStatus.values()[tmpPreparationStatus];
        // The boolean was written as one byte, 1 or 0, so any non-zero byte reads as true.
        this.reconciliation = in.readByte() != 0;
        this.affiliatedDepartment = in.readParcelable(Department.class.getClassLoader());
        this.useDepartment = in.readParcelable(Department.class.getClassLoader());
        this.building = in.readParcelable(Building.class.getClassLoader());
        this.floor = in.readParcelable(Floor.class.getClassLoader());
        this.doorplateNo = in.readString();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.photos = in.createTypedArrayList(PhotoAlbum.CREATOR);
        // Nested related clouds are rebuilt through this class's own CREATOR, so each one runs
        // this constructor recursively.
        this.relations = in.createTypedArrayList(Cloud.CREATOR);
        this.logs = in.createTypedArrayList(Log.CREATOR);
        this.responder = in.createTypedArrayList(Responder.CREATOR);
        this.collector = in.readParcelable(User.class.getClassLoader());
        // The date was written as epoch milliseconds, with -1 standing for a null date.
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        this.manufacturer = in.readString();
        this.model = in.readString();
        this.modelNumber = in.readString();
        this.serialNumber = in.readString();
        this.amount = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Write order is the read order of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.itemId);
        dest.writeLong(this.preparationId);
        dest.writeLong(this.organizationId);
        dest.writeString(this.name);
        dest.writeString(this.assetNumber);
        dest.writeString(this.memo);
        dest.writeString(this.uuid);
        dest.writeTypedList(this.shortCodes);
        dest.writeTypedList(this.shortCodePhotos);
        dest.writeString(this.deviceType);
        // A null enum is written as -1 and anything else as its ordinal, so reordering the
        // constants of DeviceStatus, Status or PreparationStatus changes what an earlier parcel
        // decodes to.
        dest.writeInt(this.deviceStatus == null ? -1 : this.deviceStatus.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.preparationStatus == null ? -1 : this.preparationStatus.ordinal());
        // Parcel has no boolean writer used here, so the flag goes out as byte 1 or 0.
        dest.writeByte(this.reconciliation ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.affiliatedDepartment, flags);
        dest.writeParcelable(this.useDepartment, flags);
        dest.writeParcelable(this.building, flags);
        dest.writeParcelable(this.floor, flags);
        dest.writeString(this.doorplateNo);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.photos);
        // Each related cloud goes through its own writeToParcel, so the parcel grows with the
        // depth of the relations.
        dest.writeTypedList(this.relations);
        dest.writeTypedList(this.logs);
        dest.writeTypedList(this.responder);
        dest.writeParcelable(this.collector, flags);
        // A null date goes out as -1 and any other date as getTime() milliseconds; the constructor
        // reverses this.
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeString(this.manufacturer);
        dest.writeString(this.model);
        dest.writeString(this.modelNumber);
        dest.writeString(this.serialNumber);
        dest.writeInt(this.amount);
    }

    /**
     * Android's Parcel uses this factory to rebuild single clouds and typed lists of them,
     * including the relations list.
     */
    public static final Creator<Cloud> CREATOR = new Creator<Cloud>() {
        @Override
        public Cloud createFromParcel(Parcel source) {
            return new Cloud(source);
        }

        @Override
        public Cloud[] newArray(int size) {
            return new Cloud[size];
        }
    };
}
