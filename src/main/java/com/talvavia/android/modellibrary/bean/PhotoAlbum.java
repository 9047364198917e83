/*
 * Groups the photos of one photo type into an album. LiteOrm stores the album with a one-to-many
 * link to its Photo rows, and the whole album is parcelled between screens. equals and hashCode
 * are built from type, name and the photo list, not from the local key, and toString returns the
 * name for display.
 */
package com.talvavia.android.modellibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one photo type. type is the PhotoType key; nameChinese is filled in by the app.
 */
@Table("photoAlbum")
public class PhotoAlbum implements Parcelable {

    public static final String COLUMN_ID = "id";

    // local key, null until the album is stored
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column(COLUMN_ID)
    private Long id;
    @SerializedName("type")
    private String type;
    @SerializedName("name_chinese")
    private String nameChinese;
    /**
     * The ORM maps this list as a one-to-many relation held in an ArrayList. Gson fills it from
     * the "photos" array.
     */
    @MapCollection(ArrayList.class)
    @Mapping(Relation.OneToMany)
    @SerializedName("photos")
    private List<Photo> photos;

    public PhotoAlbum() {
    }

    /**
     * Creates an album without photos. photos stays null until setPhotos is called.
     */
    public PhotoAlbum(String type, String nameChinese) {
        this.type = type;
        this.nameChinese = nameChinese;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNameChinese() {
        return nameChinese;
    }

    public void setNameChinese(String nameChinese) {
        this.nameChinese = nameChinese;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * The local id does not count, so a copy made by the input form equals its source.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhotoAlbum that = (PhotoAlbum) o;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (nameChinese != null ? !nameChinese.equals(that.nameChinese) : that.nameChinese != null)
            return false;
        // Compares the lists element by element, in order, using Photo.equals. Reordering the
        // photos, or one photo gaining a local autoId, makes two albums differ.
        return photos != null ? photos.equals(that.photos) : that.photos == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals and likewise leaves id out, so the two stay
        // consistent.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (nameChinese != null ? nameChinese.hashCode() : 0);
        return 31 * result + (photos != null ? photos.hashCode() : 0);
    }

    /** The name, as the move dialog of PhotoAlbumActivity lists albums by their text. */
    @Override
    public String toString() {
        // May return null when the name was never set.
        return nameChinese;
    }

    protected PhotoAlbum(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readString();
        this.nameChinese = in.readString();
        // Rebuilds the photos with Photo.CREATOR, reading in the order writeToParcel wrote. A null
        // list written by writeTypedList comes back as null, and an empty list comes back empty.
        this.photos = in.createTypedArrayList(Photo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id, the state of an album that was never stored, as null across
        // the parcel.
        dest.writeValue(this.id);
        dest.writeString(this.type);
        dest.writeString(this.nameChinese);
        dest.writeTypedList(this.photos);
    }

    public static final Creator<PhotoAlbum> CREATOR = new Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromParcel(Parcel source) {
            return new PhotoAlbum(source);
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };
}
