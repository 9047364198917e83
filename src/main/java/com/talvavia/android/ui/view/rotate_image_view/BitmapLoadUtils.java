/*
 * Decodes an image file off the main thread at a reduced resolution, rotates it upright by its
 * EXIF orientation, and reports the result to a callback on the main thread. The decode reads only
 * the bounds first, picks a power-of-two sample size from calculateInSampleSize, decodes, then
 * rotates by readExifDegrees.
 */
package com.talvavia.android.ui.view.rotate_image_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Loads an image file into a bitmap no larger than asked, turned upright by its EXIF rotation.
 */
public class BitmapLoadUtils {

    public static int calculateMaxBitmapSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen diagonal in pixels: 1080x1920 gives sqrt(1080² + 1920²), about 2202.
        return (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A non-positive requested size means no limit, so the image decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles the sample size until both scaled sides fit: a 4000x3000 image asked for
        // 1000x1000 goes 1, 2, 4 and stops at 4 (1000x750).
        while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Decodes off the main thread and answers on it.
     */
    static void decodeBitmapInBackground(Context context, final Uri inputUri, final Uri outputUri,
                                         final int reqWidth, final int reqHeight, final BitmapLoadCallback callback) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    String path = inputUri.getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // Unreadable files end here and reach onFailure through the catch below.
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        throw new IOException("Cannot decode " + inputUri);
                    }
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    // Without this reset the second decode would again return only bounds.
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    ExifInfo exifInfo = new ExifInfo(readExifDegrees(path));
                    if (exifInfo.getExifDegrees() != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(exifInfo.getExifDegrees());
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    // The array lets the single result type carry either this or an Exception; the
                    // output path is null when no output Uri was given.
                    return new Object[]{bitmap, exifInfo, path, outputUri == null ? null : outputUri.getPath()};
                } catch (Exception e) {
                    // Any failure, including reading EXIF, is returned so onPostExecute can pass
                    // it to onFailure.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    callback.onFailure((Exception) result);
                } else {
                    Object[] loaded = (Object[]) result;
                    callback.onBitmapLoaded((Bitmap) loaded[0], (ExifInfo) loaded[1], (String) loaded[2], (String) loaded[3]);
                }
            }
        }.execute();
    }

    private static int readExifDegrees(String path) throws IOException {
        // Only the three pure rotations map to an angle; a missing tag and flipped orientations
        // give 0.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
