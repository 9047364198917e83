/*
 * Holds a scanned label and passes it between screens as a Parcelable. Equality and hash depend
 * only on code, so a lookup in a set or list finds a label by its text whatever its uuid.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A scanned short code label: the label's uuid (may be "") and its code text.
 */
public class QrCode implements Parcelable {

    @SerializedName("uuid")
    private String uuid;
    @SerializedName("code")
    private String code;

    public QrCode() {
    }

    public QrCode(String uuid, String code) {
        this.uuid = uuid;
        this.code = code;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    /**
     * Only the code counts: callers look a code up with new QrCode("", code).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QrCode qrCode = (QrCode) o;
        // Two labels with the same code but different uuids are equal, so a HashSet keeps only the
        // first one added. Two null codes are also equal.
        return code != null ? code.equals(qrCode.code) : qrCode.code == null;
    }

    @Override
    public int hashCode() {
        // Hashes only code, which keeps it consistent with equals.
        return code != null ? code.hashCode() : 0;
    }

    protected QrCode(Parcel in) {
        // Reads uuid and then code, the order in which writeToParcel writes them.
        this.uuid = in.readString();
        this.code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.code);
    }

    public static final Creator<QrCode> CREATOR = new Creator<QrCode>() {
        @Override
        public QrCode createFromParcel(Parcel source) {
            return new QrCode(source);
        }

        @Override
        public QrCode[] newArray(int size) {
            return new QrCode[size];
        }
    };
}
