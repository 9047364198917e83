/*
 * Describes one inventory preparation as Gson reads it and as LiteOrm caches it, keyed by the
 * server id. Status and the dates are plain columns. Organization, assignees and the stats lists
 * are written as JSON text through GsonTypeAdapter and read back as whole objects. The only setter
 * is setPin, so the pin flag is the one value callers change.
 */
package com.talvavia.android.modellibrary.bean;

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
 * An inventory task of one organization. Everything the screens read offline is stored with the
 * row, the nested objects as JSON columns; pin is local only.
 */
@Table("preparation")
public class Preparation {

    /**
     * Column names exposed so ORM queries can refer to the id, the update time and the pin flag.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_IS_PIN = "is_pin";

    /**
     * The status picker maps its item index to the ordinal, so the order must stay.
     */
    public enum Status {
        @SerializedName("preparing")
        PREPARING,
        @SerializedName("ready")
        READY,
        @SerializedName("working")
        WORKING,
        @SerializedName("finished")
        FINISHED
    }

    /**
     * The server supplies this value, not the database. A JSON object without an id leaves the
     * primitive at 0.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private long id;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("organization")
    private Organization organization;
    @SerializedName("status")
    private Status status;
    @SerializedName("created_at")
    private Date createdAt;
    @Column(COLUMN_UPDATED_AT)
    @SerializedName("updated_at")
    private Date updatedAt;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("assignees")
    private List<Assignee> assignees;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("stats")
    private PreparationStats stats;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("original_stats")
    private List<OriginalStats> originalStats;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("cloud_stats")
    private List<CloudStats> cloudStats;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("user_collect_ranks")
    private List<UserCollect> userCollectRanks;
    /**
     * Stored in its own column named by COLUMN_IS_PIN. As a primitive it defaults to false.
     */
    @Column(COLUMN_IS_PIN)
    private boolean pin;

    public long getId() {
        return id;
    }

    public Organization getOrganization() {
        return organization;
    }

    public Status getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The getters hand out the stored lists and objects themselves, so a caller that changes them
     * changes this preparation.
     */
    public List<Assignee> getAssignees() {
        return assignees;
    }

    public PreparationStats getStats() {
        return stats;
    }

    public List<OriginalStats> getOriginalStats() {
        return originalStats;
    }

    public List<CloudStats> getCloudStats() {
        return cloudStats;
    }

    public List<UserCollect> getUserCollectRanks() {
        return userCollectRanks;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }
}
