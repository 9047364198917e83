/*
 * Holds one entry of a cloud's change log: the kind of change, the operator, the responders, a
 * memo and its creation time. Gson fills it from JSON, and it travels inside a Cloud's Parcel. The
 * Parcel constructor reads the fields in the order writeToParcel writes them, and both type and
 * createdAt use -1 to stand for null.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * One entry of a cloud's change log.
 */
public class Log implements Parcelable {

    /**
     * Gson maps the JSON strings to these constants; the parcel stores the ordinal, so reordering
     * them changes how a parcel written earlier decodes.
     */
    public enum Type {
        @SerializedName("create_item")
        CREATE_ITEM,
        @SerializedName("modify_item")
        MODIFY_ITEM,
        @SerializedName("assign")
        ASSIGN
    }

    @SerializedName("type")
    private Type type;
    @SerializedName("operator")
    private Responder operator;
    @SerializedName("responder")
    private List<Responder> responder;
    @SerializedName("memo")
    private String memo;
    @SerializedName("created_at")
    private Date createdAt;

    public Type getType() {
        return type;
    }

    public Responder getOperator() {
        return operator;
    }

    public List<Responder> getResponder() {
        return responder;
    }

    /**
     * The only setter, so the responder list is the one part of an entry that can be replaced
     * after it has been read.
     */
    public void setResponder(List<Responder> responder) {
        this.responder = responder;
    }

    public String getMemo() {
        return memo;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Log() {
    }

    protected Log(Parcel in) {
        // -1 means no type was set; any other value indexes Type.values().
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.operator = in.readParcelable(Responder.class.getClassLoader());
        this.responder = in.createTypedArrayList(Responder.CREATOR);
        this.memo = in.readString();
        long tmpCreatedAt = in.readLong();
        // The time was written as epoch milliseconds, with -1 standing for null.
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads, with null type and null date both
        // encoded as -1.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.operator, flags);
        dest.writeTypedList(this.responder);
        dest.writeString(this.memo);
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
    }

    public static final Creator<Log> CREATOR = new Creator<Log>() {
        @Override
        public Log createFromParcel(Parcel source) {
            return new Log(source);
        }

        @Override
        public Log[] newArray(int size) {
            return new Log[size];
        }
    };
}
