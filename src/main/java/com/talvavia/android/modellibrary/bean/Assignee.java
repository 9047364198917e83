/*
 * Couples a User with a Role and two flags, read from JSON by Gson and passed between components
 * as a Parcel. The Parcel form writes the user, the role as its ordinal or -1, then verified and
 * disabled as bytes, and the Parcel constructor reads them back in that order.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a preparation's team.
 */
public class Assignee implements Parcelable {

    /**
     * Roles travel as the lower-cased constant names. The role picker maps its item index to the
     * ordinal, so LEADER, COLLECTOR and PART_TIMER come first, in this order.
     */
    public enum Role {
        @SerializedName("leader")
        LEADER,
        @SerializedName("collector")
        COLLECTOR,
        @SerializedName("part_timer")
        PART_TIMER,
        @SerializedName("inspector")
        INSPECTOR
    }

    /**
     * Only the user has no setter; role and the two flags can be changed after parsing.
     */
    @SerializedName("user")
    private User user;
    @SerializedName("role")
    private Role role;
    @SerializedName("is_verified")
    private boolean verified;
    @SerializedName("is_disabled")
    private boolean disabled;

    public User getUser() {
        return user;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Assignee() {
    }

    protected Assignee(Parcel in) {
        // Passes User's class loader so the nested Parcelable can be found when unparcelling.
        this.user = in.readParcelable(User.class.getClassLoader());
        int tmpRole = in.readInt();
        // -1 marks a null role; any other value indexes Role.values(), so reordering the constants
        // changes which role an existing parcel decodes to.
        this.role = tmpRole == -1 ? null : Role.values()[tmpRole];
        this.verified = in.readByte() != 0;
        this.disabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        // Example: INSPECTOR is written as 3 and COLLECTOR as 1.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
    }

    public static final Creator<Assignee> CREATOR = new Creator<Assignee>() {
        @Override
        public Assignee createFromParcel(Parcel source) {
            return new Assignee(source);
        }

        @Override
        public Assignee[] newArray(int size) {
            return new Assignee[size];
        }
    };
}
