/*
 * Represents one ledger entry of a preparation as Gson reads it and as a row of the LiteOrm table
 * "original", keyed by the server id. The departments and borrowings go into JSON text columns
 * through GsonTypeAdapter, while preparationId and updatedAt get named columns for queries.
 * MatchingAssets.transformToOriginal builds a partial Original through setId, setName and
 * setAssetNumber, and setStatus lets the status change locally. It is Parcelable: writeToParcel
 * and the Parcel constructor share one field order, with -1 standing for a null status or date.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.JsonType;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.talvavia.android.modellibrary.orm.GsonTypeAdapter;

import java.util.Date;
import java.util.List;

/**
 * An entry of the asset ledger in a preparation.
 */
@Table("original")
public class Original implements Parcelable {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PREPARATION_ID = "preparationId";
    public static final String COLUMN_UPDATED_AT = "updatedAt";

    /**
     * A boxed Long with BY_MYSELF: LiteOrm keeps the id that is set, and an entry built through
     * transformToOriginal takes the id of its MatchingAssets row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private Long id;
    /**
     * The named column lets the ledger of one preparation be selected through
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
    @SerializedName("location")
    private String location;
    @SerializedName("supplier")
    private String supplier;
    @SerializedName("model_number")
    private String modelNumber;
    /**
     * Stored as JSON text, so department changes on the server reach this row only when the entry
     * is saved again.
     */
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("affiliated_department")
    private Department affiliatedDepartment;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("use_department")
    private Department useDepartment;
    /**
     * Parcelled as its ordinal, so reordering the OriginalStatus constants changes how an earlier
     * parcel decodes.
     */
    @SerializedName("status")
    private OriginalStatus status;
    // expected quantity
    @SerializedName("amount")
    private int amount;
    // number of clouds matched to it
    @SerializedName("matched")
    private int matched;
    /**
     * The borrowing list is written as one JSON text column, not as rows of a separate table.
     */
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("borrowings")
    private List<Borrowing> borrowings;
    /**
     * Named column so entries can be ordered or filtered by their last server update.
     */
    @Column(COLUMN_UPDATED_AT)
    @SerializedName("updated_at")
    private Date updatedAt;

    public Long getId() {
        return id;
    }

    /**
     * Called by MatchingAssets.transformToOriginal, together with setName and setAssetNumber, to
     * build an entry from the short form.
     */
    public void setId(Long id) {
        this.id = id;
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

    public void setName(String name) {
        this.name = name;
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

    public String getLocation() {
        return location;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public Department getAffiliatedDepartment() {
        return affiliatedDepartment;
    }

    public Department getUseDepartment() {
        return useDepartment;
    }

    public OriginalStatus getStatus() {
        return status;
    }

    /**
     * Lets the app change an entry's status after loading it; the new value is parcelled as its
     * ordinal like any other.
     */
    public void setStatus(OriginalStatus status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public int getMatched() {
        return matched;
    }

    public List<Borrowing> getBorrowings() {
        return borrowings;
    }

    public Original() {
    }

    protected Original(Parcel in) {
        // readValue restores the nullable Long id from the type-tagged value that writeValue
        // wrote.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.preparationId = in.readLong();
        this.organizationId = in.readLong();
        this.name = in.readString();
        this.assetNumber = in.readString();
        this.memo = in.readString();
        this.location = in.readString();
        this.supplier = in.readString();
        this.modelNumber = in.readString();
        this.affiliatedDepartment = in.readParcelable(Department.class.getClassLoader());
        this.useDepartment = in.readParcelable(Department.class.getClassLoader());
        // -1 means no status; any other value indexes OriginalStatus.values().
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : OriginalStatus.values()[tmpStatus];
        this.amount = in.readInt();
        this.matched = in.readInt();
        // Rebuilds the borrowing list with Borrowing.CREATOR, in the position writeToParcel wrote
        // it.
        this.borrowings = in.createTypedArrayList(Borrowing.CREATOR);
        long tmpUpdatedAt = in.readLong();
        // The date was written as epoch milliseconds, with -1 standing for null.
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed id so that null can be written; the constructor reads
        // it back with readValue.
        dest.writeValue(this.id);
        dest.writeLong(this.preparationId);
        dest.writeLong(this.organizationId);
        dest.writeString(this.name);
        dest.writeString(this.assetNumber);
        dest.writeString(this.memo);
        dest.writeString(this.location);
        dest.writeString(this.supplier);
        dest.writeString(this.modelNumber);
        dest.writeParcelable(this.affiliatedDepartment, flags);
        dest.writeParcelable(this.useDepartment, flags);
        // A null status is written as -1 and any other status as its ordinal.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.amount);
        dest.writeInt(this.matched);
        dest.writeTypedList(this.borrowings);
        // A null date is written as -1 and any other date as getTime() milliseconds.
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
    }

    /**
     * Android's Parcel uses this factory to rebuild single entries and typed lists of them.
     */
    public static final Creator<Original> CREATOR = new Creator<Original>() {
        @Override
        public Original createFromParcel(Parcel source) {
            return new Original(source);
        }

        @Override
        public Original[] newArray(int size) {
            return new Original[size];
        }
    };
}
