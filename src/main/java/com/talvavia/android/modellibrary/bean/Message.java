/*
 * Holds one inbox message as Gson reads it and as a row of the LiteOrm table "message", keyed by
 * the server id. The read flag and creation time have their own named columns, so stored messages
 * can be filtered and ordered by them. The sender, the recipients and the assignment payload are
 * each stored as JSON text through GsonTypeAdapter.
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
 * A message in the user's inbox (e.g. a cloud assignment).
 */
@Table("message")
public class Message {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IS_READ = "is_read";
    public static final String COLUMN_CREATED_AT = "created_at";

    /**
     * BY_MYSELF keeps the server id as the row key, so the id must come from the JSON before the
     * message is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    @SerializedName("id")
    private long id;
    /**
     * The column name matches the JSON key is_read, and the named constant lets queries use it.
     */
    @Column(COLUMN_IS_READ)
    @SerializedName("is_read")
    private boolean read;
    @Column(COLUMN_CREATED_AT)
    @SerializedName("created_at")
    private Date createdAt;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("from_user")
    private Assignee fromUser;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("to_users")
    private List<Assignee> toUsers;
    @JsonType(GsonTypeAdapter.class)
    @SerializedName("data")
    private AssignmentMessage data;

    public long getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Assignee getFromUser() {
        return fromUser;
    }

    public List<Assignee> getToUsers() {
        return toUsers;
    }

    public AssignmentMessage getData() {
        return data;
    }
}
