// Plain stand-in for CameraView, i.e. for the camera device: pictures and preview frames come from the image file
// named by the system property "talvavia.camera.image" (a flat grey picture when it is unset or unreadable).
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final String IMAGE_PROPERTY = "talvavia.camera.image";
    /** Preview frames per opening (or switch to preview mode): the first at once, then one each FRAME_DELAY ms. */
    public static final int PREVIEW_FRAMES = 20;
    private static final long FRAME_DELAY = 100;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mOpened;
    private boolean mNeedPreviewFrame;
    private int mFacing;
    private int mFlash;
    private int mZoom;
    private int mReqWidth = 1280;
    private int mReqHeight = 720;
    private int mFramesLeft;
    private byte[] mFrame;
    private Pair<Integer, Integer> mFrameSize;

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            // Frames stop after PREVIEW_FRAMES and each repeats one cached picture, where a real
            // camera keeps sending fresh frames until preview frames are turned off or it is
            // stopped.
            if (!mOpened || !mNeedPreviewFrame || mFramesLeft <= 0) {
                return;
            }
            mFramesLeft--;
            if (mFrame == null) {
                Bitmap bitmap = readBitmap();
                mFrameSize = new Pair<>(bitmap.getWidth() & ~1, bitmap.getHeight() & ~1);
                mFrame = toNv21(bitmap, mFrameSize.first, mFrameSize.second);
            }
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onPreviewFrame(mFrame, mFrameSize);
            }
            mHandler.postDelayed(this, FRAME_DELAY);
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        mOpened = true;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onCameraOpened(this);
            // Zoom is reported as supported on every opening, without asking any device.
            callback.onZoomSupported(true);
        }
        startPreviewFrames();
    }

    public void stop() {
        mHandler.removeCallbacks(mFrameRunnable);
        if (mOpened) {
            mOpened = false;
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return mOpened;
    }

    /** Hands the JPEG bytes of the configured image to onPictureTaken, on the main looper. */
    public void takePicture() {
        if (!mOpened) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // No capture takes place: the bytes are the file itself when it begins with the
                // JPEG start marker, else the decoded image or grey fill re-encoded at quality 95.
                byte[] jpeg = readJpeg();
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraView.this, jpeg);
                }
            }
        });
    }

    public void addCallback(Callback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void setNeedPreviewFrame(boolean needPreviewFrame) {
        mNeedPreviewFrame = needPreviewFrame;
        if (needPreviewFrame) {
            startPreviewFrames();
        } else {
            mHandler.removeCallbacks(mFrameRunnable);
        }
    }

    public int getFacing() {
        return mFacing;
    }

    /** 0 back, 1 front. */
    public void setFacing(int facing) {
        // Only stored: frames and pictures come from the same image whichever camera is chosen.
        mFacing = facing;
    }

    /** 0 off, 1 on, 2 torch. */
    public void setFlash(int flash) {
        // Only stored; no flash or torch is driven.
        mFlash = flash;
    }

    public void setReqWidth(int reqWidth) {
        mReqWidth = reqWidth;
    }

    public void setReqHeight(int reqHeight) {
        mReqHeight = reqHeight;
    }

    public void handleZoom(int zoom) {
        // Only stored; frames and pictures are not scaled and onZoomChange is never called.
        mZoom = zoom;
    }

    /** A tap on the preview focuses the camera. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mOpened) {
            // A tap only reports onFocus; no focusing takes place.
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onFocus();
            }
        }
        return true;
    }

    private void startPreviewFrames() {
        mHandler.removeCallbacks(mFrameRunnable);
        if (mOpened && mNeedPreviewFrame) {
            mFrame = null;
            mFramesLeft = PREVIEW_FRAMES;
            mHandler.post(mFrameRunnable);
        }
    }

    private static File imageFile() {
        String path = System.getProperty(IMAGE_PROPERTY);
        return path == null ? null : new File(path);
    }

    /** The image, sampled down to at most 1920 pixels on its long side like a preview size. */
    private Bitmap readBitmap() {
        File file = imageFile();
        Bitmap bitmap = null;
        if (file != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1920) {
                options.inSampleSize *= 2;
            }
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(mReqWidth, mReqHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        return bitmap;
    }

    private byte[] readJpeg() {
        File file = imageFile();
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                byte[] bytes = out.toByteArray();
                if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
                    return bytes;
                }
            } catch (IOException e) {
                Log.w("CameraView", "cannot read " + file, e);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        readBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** NV21: the full luminance plane, then interleaved V/U samples of each 2x2 block. */
    private static byte[] toNv21(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onPreviewFrame(byte[] data, Pair<Integer, Integer> size) {
        }

        public void onFocus() {
        }

        public void onZoomChange(int zoom) {
        }

        public void onZoomSupported(boolean isSupported) {
        }
    }
}
