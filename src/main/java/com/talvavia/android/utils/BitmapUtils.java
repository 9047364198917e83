/*
 * Prepares images for storage and upload. A content Uri or byte array is decoded at a power-of-two
 * sample size close to a target side, rescaled with a Matrix so its longer side equals
 * Config.reqSide, and written as JPEG. The JPEG quality then drops in steps of 5 until the file
 * fits Config.size kilobytes or quality reaches 25. Config carries these parameters through
 * decode, matrixCompress and qualityCompress. Other methods build intents to pick an image, copy
 * files into the app files directory or the public DCIM folder, and rotate an image file in place.
 */
package com.talvavia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.talvavia.android.modellibrary.utils.FilesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Writes the bitmap as JPEG to fileName whatever its extension; quality is the 0 to 100 JPEG
     * quality. Returns false when opening or writing the file throws.
     */
    public static boolean compress(Bitmap bitmap, String fileName, int quality) {
        FileOutputStream out = null;
        boolean isSuccess = false;
        try {
            out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally means the file handle is released even when the write throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Below KitKat, ACTION_GET_CONTENT is used; from KitKat on, ACTION_OPEN_DOCUMENT goes through
     * the system document picker. CATEGORY_OPENABLE limits the choices to items that can be opened
     * as streams.
     */
    public static Intent getOpenPhotoAlbumIntent() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        return intent;
    }

    /**
     * The picked image comes back in the fragment's onActivityResult under reqCode.
     */
    public static void openPhotoAlbum(int reqCode, Fragment fragment) {
        Intent intent = getOpenPhotoAlbumIntent();
        fragment.startActivityForResult(intent, reqCode);
    }

    /**
     * Same as the fragment overload, but the result goes to the activity's onActivityResult.
     */
    public static void openPhotoAlbum(int reqCode, Activity activity) {
        Intent intent = getOpenPhotoAlbumIntent();
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 将图片复制一份到APP的文件目录中
     *
     * @param tmpImage 图片路径
     */
    public static String copyFile(String tmpImage, Context context) throws IOException {
        // The millisecond timestamp gives distinct names only when calls are at least a
        // millisecond apart.
        String fileName = "talvavia_" + System.currentTimeMillis() + ".jpeg";
        // 将图片复制一份到APP的文件目录中
        File filesDir = FilesUtils.getFilesDir(context);

        String img_path = filesDir.getPath() + File.separator + fileName;
        FilesUtils.copyFile(tmpImage, img_path);
        return img_path;
    }

    /**
     * 复制图片到相册，且更新相册显示
     */
    public static void copyToDCIM(String sourcePath, Context context) throws IOException {
        File source = new File(sourcePath);
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The copy keeps the source file name.
        File destination = new File(dcimDir, source.getName());
        FilesUtils.copyFile(sourcePath, destination.getAbsolutePath());
        // The media scanner broadcast makes the gallery show the new file.
        context.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destination)));
    }

    /**
     * 由uri指向本地图片，执行图像压缩，并将压缩后的图片保存到指定路径 黄金比例压缩法：1.缩放图像宽高比例 2.质量压缩参数
     *
     * @param context       实例
     * @param uri           指向图片素材的uri
     * @param config        {@link Config}
     * @param compressPath  压缩后图片的保存路径
     * @return 图片无法解码时返回 false，否则返回 true
     */
    public static boolean compress(Context context, Uri uri, Config config, String compressPath) {
        // False only when the image cannot be decoded; a failed write still returns true.
        int reqSide = config.reqSide;
        int size = config.size;
        int quality = config.defaultQuality;
        Bitmap.Config bitmapConfig = config.bitmapConfig;
        // 1.缩放图像宽高比例，降低内存要求 与 2.质量压缩参数，降低存储空间
        Bitmap bitmap = decode(context, uri, reqSide, bitmapConfig);
        // decode returns null when reading the Uri throws an IOException or when the data is not a
        // decodable image.
        if (bitmap == null) {
            return false;
        }
        Bitmap finalBitmap = compress(compressPath, reqSide, size, quality, bitmap);
        // The written file at compressPath is the result, and callers never receive the bitmap, so
        // it is recycled at once.
        recycleBitmap(finalBitmap);
        return true;
    }

    /**
     * Decodes in two passes. The first pass sets inJustDecodeBounds and reads only the width and
     * height. That stream is then used up, so a second stream is opened for the full decode at the
     * computed inSampleSize. Each stream is closed in a finally block even when decoding throws.
     */
    private static Bitmap decode(Context context, Uri uri, int reqSide, Bitmap.Config bitmapConfig) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = getDefaultDecodeBoundsOptions();
        try {

            InputStream boundsIn = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(boundsIn, null, options);
            } finally {
                if (boundsIn != null) boundsIn.close();
            }
            // The longer side drives sampling, so portrait and landscape images are treated alike.
            int size = Math.max(options.outHeight, options.outWidth);
            options = getDefaultDecodeOptions(getInSampleSize(reqSide, size), bitmapConfig);
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean compress(byte[] bytes, Config config, String compressPath) {
        int reqSide = config.reqSide;
        int size = config.size;
        int quality = config.defaultQuality;
        Bitmap.Config bitmapConfig = config.bitmapConfig;
        // 1.缩放图像宽高比例，降低内存要求 与 2.质量压缩参数，降低存储空间
        Bitmap bitmap = decode(bytes, reqSide, bitmapConfig);
        // Runs the same pipeline as the Uri overload, but the source is an encoded image held in
        // memory.
        Bitmap finalBitmap = compress(compressPath, reqSide, size, quality, bitmap);
        recycleBitmap(finalBitmap);
        return true;
    }

    /**
     * Scales to reqSide with no rotation, writes the JPEG, and returns the scaled bitmap so the
     * caller can recycle it.
     */
    private static Bitmap compress(String compressPath, int reqSide, int size, int quality, Bitmap bitmap) {
        Bitmap fcBitmap = matrixCompress(bitmap, reqSide, 0);
        qualityCompress(compressPath, size, quality, fcBitmap);
        return fcBitmap;
    }

    /**
     * size is a target in kilobytes; zero or less keeps the single write at the starting quality.
     * Example with quality 95 and size 200: while the file is over 200 KB it is rewritten at 90,
     * 85 and so on. The last write is at 25, and the loop then stops even if the file is still too
     * large.
     */
    private static void qualityCompress(String compressPath, int size, int quality, Bitmap fcBitmap) {
        boolean isSuccess = compress(fcBitmap, compressPath, quality);
        if (!isSuccess || size <= 0) {
            return;
        }
        long outSize = FilesUtils.getSizeInBytes(compressPath);
        // Dividing by 1024f gives fractional kilobytes, so 204900 bytes is about 200.1 KB and
        // still counts as over 200.
        float outSizeKb = outSize / 1024f;
        while (outSizeKb > size) {
            if (quality <= 25) {
                break;
            } else {
                quality -= 5;
            }
            boolean isSucceed = compress(fcBitmap, compressPath, quality);
            if (!isSucceed) {
                break;
            }
            outSize = FilesUtils.getSizeInBytes(compressPath);
            outSizeKb = outSize / 1024f;
        }
    }

    /**
     * 处理完bitmap后，及时进行回收
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 根据本地图片原始尺寸，按比例矩阵缩放，降低内存空间需求
     *
     * @param originBitmap 原图
     * @param reqSide      希望输出的边长
     * @param angle        图片旋转角度

     * @return 缩放后的图片
     */
    private static Bitmap matrixCompress(Bitmap originBitmap, float reqSide, float angle) {
        // 获取这个图片的宽和高
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        // 定义预转换成的图片的宽度和高度
        float newWidth = reqSide;
        // Math.min keeps the aspect ratio and makes the longer side exactly reqSide; smaller
        // images are scaled up. Example: 2000x1500 with reqSide 1280 gives a scale of 0.64 and a
        // result of 1280x960.
        float newHeight = reqSide;
        // 计算缩放率，新尺寸除原始尺寸
        float scale = Math.min(newWidth / width, newHeight / height);
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scale, scale);
        // Rotation comes after scaling; createBitmap computes the transformed bounds, so the
        // rotated result is sized to hold the whole image.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(originBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Same two-pass decode as the Uri version; the byte array can simply be read twice.
     */
    private static Bitmap decode(byte[] bytes, int reqSide, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options options = getDefaultDecodeBoundsOptions();
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int size = Math.max(options.outHeight, options.outWidth);
        options = getDefaultDecodeOptions(getInSampleSize(reqSide, size), bitmapConfig);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static BitmapFactory.Options getDefaultDecodeOptions(int inSampleSize, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 缩放比例，值为2，图片的宽高都为原来的1/2，即为原来的1/4
        options.inSampleSize = inSampleSize;
        // 完全加载到内存
        options.inJustDecodeBounds = false;
        // RGB_565每个像素占2byte，ARGB_8888每个像素占4byte
        options.inPreferredConfig = bitmapConfig;
        return options;
    }

    /**
     * Doubles the sample size while half the longer side, divided by it, stays above reqSide, so
     * the decoded image keeps about reqSide or more on its longer side. Example: size 4000 and
     * reqSide 1280 give half 2000; 2000 > 1280 doubles it to 2, 1000 does not, so the result is 2
     * and the decode is about 2000 pixels long. A size at or below reqSide keeps 1.
     */
    private static int getInSampleSize(int reqSide, int size) {
        int inSampleSize = 1;
        //如果size尺寸并没有超过reqSide，则不需要进行图片质量解压缩
        if (size > reqSide) {
            int half = size / 2;

            // 计算压缩后图片的大小必须大于指定输出的尺寸.
            while ((half / inSampleSize) > reqSide) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 获取bitmap原始尺寸配置，只加载尺寸信息，不加载完整的图片内容
     */
    private static BitmapFactory.Options getDefaultDecodeBoundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解码图片边缘，获得图片尺寸的宽高
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * 旋转
     */
    public static String setRotate(String tmpImage, float currentAngle, Config config, Context context) {

        // Reuses decode and matrixCompress, so the image is also rescaled to reqSide. The result
        // overwrites tmpImage as JPEG at quality 100, and the same path is returned.
        Bitmap bitmap = decode(context, Uri.fromFile(new File(tmpImage)), config.reqSide, config.bitmapConfig);
        Bitmap fcBitmap = matrixCompress(bitmap, config.reqSide, currentAngle);
        compress(fcBitmap, tmpImage, 100);
        return tmpImage;
    }

    /**
     * Defaults: a 200 KB target, a 1280-pixel longer side, a starting JPEG quality of 95, and
     * ARGB_8888 at 4 bytes per pixel.
     */
    public static class Config {
        public int size = 200;//200KB
        public int reqSide = 1280;//输出尺寸
        public int defaultQuality = 95;//默认质量
        public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    }
}
