/*
 * Response that reads the photo_type array into a list of PhotoType, exposed through a getter and
 * a setter.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.PhotoType;

import java.util.List;

public class PhotoTypeResult {

    @SerializedName("photo_type")
    private List<PhotoType> photoType;

    public List<PhotoType> getPhotoType() {
        return photoType;
    }

    public void setPhotoType(List<PhotoType> photoType) {
        this.photoType = photoType;
    }
}
