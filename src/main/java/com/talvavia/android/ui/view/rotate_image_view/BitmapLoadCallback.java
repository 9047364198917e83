package com.talvavia.android.ui.view.rotate_image_view;

import android.graphics.Bitmap;

/**
 * Essential interface to receive {@link Bitmap} and {@link ExifInfo} or failure message.
 *
 */
interface BitmapLoadCallback {

	/**
	 * Receives the decoded bitmap with its EXIF data and both paths.
	 */
	void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath);

	void onFailure(Exception bitmapLoadException);

}
