/*
 * Models a user profile that Gson reads with camelCase keys and that passes between Android
 * components as a Parcelable. Its phone numbers and OAuth entries travel with it as nested
 * Parcelable lists. The getters return the fields as stored.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user of the shared user service (camelCase JSON). Kept as JSON in the session preferences.
 */
public class User implements Parcelable {

    /**
     * Primitive, so a profile without an id reads as 0.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("familyName")
    private String familyName;
    @SerializedName("givenName")
    private String givenName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("phones")
    private List<Phone> phones;
    @SerializedName("oAuths")
    private List<OAuth> oAuths;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public List<OAuth> getoAuths() {
        return oAuths;
    }

    public User() {
    }

    protected User(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them. Any added field must go at
        // the same position in both methods.
        this.id = in.readLong();
        this.name = in.readString();
        this.displayName = in.readString();
        this.familyName = in.readString();
        this.givenName = in.readString();
        this.avatar = in.readString();
        // Each list is rebuilt through its element type's CREATOR. A list written as null by
        // writeTypedList comes back null, and an empty one comes back empty.
        this.phones = in.createTypedArrayList(Phone.CREATOR);
        this.oAuths = in.createTypedArrayList(OAuth.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong has no null case, which works here because id is a primitive.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.displayName);
        dest.writeString(this.familyName);
        dest.writeString(this.givenName);
        dest.writeString(this.avatar);
        dest.writeTypedList(this.phones);
        dest.writeTypedList(this.oAuths);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
