package com.talvavia.android.ui.view.rotate_image_view;

/**
 * The EXIF rotation of a loaded image.
 */
public class ExifInfo {

    private final int mExifDegrees;

    public ExifInfo(int exifDegrees) {
        mExifDegrees = exifDegrees;
    }

    public int getExifDegrees() {
        return mExifDegrees;
    }
}
