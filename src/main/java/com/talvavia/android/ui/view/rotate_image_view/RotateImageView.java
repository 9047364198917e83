/*
 * Shows a picture through an image matrix that the user can pan, pinch, double-tap zoom and
 * rotate, and crops the visible part back out of the source file. A picture arrives by URI through
 * a background decode, or directly as a bitmap. Once the view has a size, onImageLaidOut sets the
 * scale bounds, records the untransformed picture rectangle and fits the picture centered. Changes
 * are made on mCurrentImageMatrix and pushed through setImageMatrix, which also remaps
 * mCurrentImageRect, the on-screen bounds that the pivots, border checks and crop math read. Touch
 * input drives translate and scale through two gesture detectors, and animated zooms run as
 * self-reposting runnables that a new touch-down cancels.
 */
package com.talvavia.android.ui.view.rotate_image_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 旋转、缩放ImageView
 */
public class RotateImageView extends ImageView {

    /**
     * Writes the bitmap as JPEG at the given quality to path. Returns false only when opening the
     * stream or compressing throws; a failure while closing is logged but the result stays true.
     */
    public static boolean compress(Bitmap photo, String path,
                                   int quality) {
        FileOutputStream fos = null;
        boolean success = true;
        try {
            fos = new FileOutputStream(path);
            photo.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            try {
                if(fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Scratch matrix that setRotate uses to preview rotated bounds without touching the live
     * matrix.
     */
    private final Matrix mTempMatrix = new Matrix();
    /**
     * Shared buffer for getMatrixValue; each call overwrites it.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * 控件内容区域的宽（去掉内边距）
     */
    private int mThisWidth;
    /**
     * 控件内容区域的高（去掉内边距）
     */
    private int mThisHeight;
    /**
     * Center of the content area in padding-free coordinates, e.g. 540,960 for a 1080x1920 area.
     */
    private float mThisCenterX,mThisCenterY;
    /**
     * Copy of the matrix last given to setImageMatrix; methods change it and then push it back
     * through setImageMatrix.
     */
    protected Matrix mCurrentImageMatrix = new Matrix();
    /**
     * 图像当前的显示区域
     */
    private RectF mCurrentImageRect = new RectF();
    /**
     * 图片最初的矩形区域
     */
    private RectF mInitialImageRect;

    /**
     * Number of double taps it takes to climb from the min scale to the max scale; see
     * getDoubleTapTargetScale.
     */
    private int mDoubleTapScaleSteps = 2;
    private float mMinScale,mMaxScale;
    private float mMaxScaleMultiplier = 6.4f;
    /**
     * 触屏手势识别
     */
    private final GestureDetector mGestureDetector;
    /**
     * 缩放手势识别
     */
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Last posted zoom animation, kept so cancelAllAnimations can remove it from the queue.
     */
    private Runnable mZoomImageToPositionRunnable;
    private RotateImageAndResetScaleAndTranslate mRotateImageAndResetScaleAndTranslate;
    private OnImageLaidOutListener mOnImageLaidOutListener;
    /**
     * EXIF data and source path from the last URI load; cropAndSaveImage reads both, so it needs a
     * picture loaded through setImageUri.
     */
    private ExifInfo mExifInfo;
    private String mImageInputPath;
    /**
     * Rotation applied once when the next picture is placed; setupInitialImagePosition clears it
     * after use.
     */
    private Float mAngle;
    private int mMaxBitmapSize;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type is needed so the matrices passed to setImageMatrix are what actually
        // draw the picture.
        this.setScaleType(ScaleType.MATRIX);
        // Filled here so setImageUri, which reads the field directly, never sees zero.
        mMaxBitmapSize = getMaxBitmapSize();
        // The final true makes this detector ignore multi-touch, leaving pinches to the scale
        // detector.
        mGestureDetector = new GestureDetector(getContext(),new GestureListener(),null,true);
        mScaleDetector = new ScaleGestureDetector(getContext(),new ScaleListener());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap recycles the one being shown before clearing, so no other holder may keep
        // using that bitmap.
        if(bitmap == null) {
            Bitmap currentBitmap = getBitmap();
            if(currentBitmap != null) {
                currentBitmap.recycle();
            }
            super.setImageBitmap(null);
        }else {
            // Wrapping in FastBitmapDrawable is what lets getBitmap and cropAndSaveImage find the
            // bitmap again. Placement happens here only if the view already has a size; otherwise
            // onLayout does it.
            setImageDrawable(new FastBitmapDrawable(bitmap));
            onImageLaidOut();
            if(mOnImageLaidOutListener != null){
                mOnImageLaidOutListener.onImageLaidOut(mCurrentImageRect);
            }
        }
    }

    /**
     * The angle is stored first so setupInitialImagePosition applies it during placement.
     */
    public void setImageBitmap(Bitmap bitmap,Float angle) {
        this.mAngle = angle;
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if(drawable == null) {
            return null;
        } else if(!(drawable instanceof FastBitmapDrawable)) {
            return null;
        }else if(((FastBitmapDrawable)drawable).getBitmap() == null) {
            return null;
        }
        return ((FastBitmapDrawable)drawable).getBitmap();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // Keeping the copy and the bounds in step here means every caller sees an up-to-date
        // mCurrentImageRect.
        mCurrentImageMatrix.set(matrix);
        updateCurrentImagePoints();
    }

    private void updateCurrentImagePoints(){
        // Needs mInitialImageRect, which onImageLaidOut sets before any placement.
        mCurrentImageMatrix.mapRect(mCurrentImageRect,mInitialImageRect);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sizes are recomputed only when bounds change; padding is removed so all later math works
        // in the content area.
        if (changed) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            mThisWidth = right - left;
            mThisHeight = bottom - top;
            mThisCenterX = mThisWidth * 0.5f;
            mThisCenterY = mThisHeight * 0.5f;
            // A picture decoded before the first layout is placed now.
            if (mInitialImageRect == null && getDrawable() != null) {
                onImageLaidOut();
                if (mOnImageLaidOutListener != null) {
                    mOnImageLaidOutListener.onImageLaidOut(mCurrentImageRect);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(getDrawable() !=null) {
            if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // A new finger-down stops any zoom animation so it does not fight the user's
                // gesture.
                cancelAllAnimations();
            }
            mGestureDetector.onTouchEvent(event);
            mScaleDetector.onTouchEvent(event);
        }
        // Always true, even with no drawable, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    private void cancelAllAnimations() {
        removeCallbacks(mZoomImageToPositionRunnable);
        removeCallbacks(mRotateImageAndResetScaleAndTranslate);
    }

    /**
     * Does nothing until layout gives a non-zero content size; onLayout calls it again then.
     */
    protected void onImageLaidOut() {
        if (mThisWidth > 0 && mThisHeight > 0) {
            Drawable d = getDrawable();
            if (d != null) {
                float w = d.getIntrinsicWidth();
                float h = d.getIntrinsicHeight();
                calculateImageScaleBounds(w, h);
                mInitialImageRect = new RectF(0, 0, w, h);
                setupInitialImagePosition();
            }
        }
    }

    /**
     * Uses the mean side length, so a picture and its 90-degree rotation get the same bounds.
     * Example: 1000x600 in 1080x1920: mean 800, scales 1.35 and 2.4, min 1.35, max 1.35 x 6.4 =
     * 8.64.
     */
    private void calculateImageScaleBounds(float w, float h) {
        float v = (w + h) * 0.5f;
        float widthScale = mThisWidth / v;
        float heightScale = mThisHeight / v;

        mMinScale = Math.min(widthScale, heightScale);
        mMaxScale = mMinScale * mMaxScaleMultiplier;
    }

    private void setupInitialImagePosition() {
        // Starts from identity so the bounds equal the raw picture size before the pending
        // rotation and the fit.
        mCurrentImageMatrix.reset();
        updateCurrentImagePoints();
        if(mAngle != null && mAngle != 0) {
            postRotate(mAngle);
            mAngle = null;
        }
        resetScaleAndTranslate();
    }

    private Pair<Float, Float> getTranslateValue() {
        return new Pair<Float, Float>(mThisCenterX - mCurrentImageRect.centerX(), mThisCenterY - mCurrentImageRect.centerY());
    }

    private float getInitialMinScale() {
        return getInitialMinScale(mCurrentImageRect);
    }

    /**
     * Scale at which the rectangle fills the content area along its tighter side. Example:
     * 2000x1000 in 1080x1920 gives min(0.54, 1.92) = 0.54.
     */
    private float getInitialMinScale(RectF rectF) {
        float scaleX = mThisWidth / rectF.width();
        float scaleY = mThisHeight / rectF.height();
        return Math.min(scaleX,scaleY);
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            checkBorder();
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    /**
     * Works on the matrix before it is pushed, so callers must call setImageMatrix afterwards. An
     * axis where the picture is larger than the area is clamped so no gap opens at its edges; an
     * axis where it fits is centered. If it fits on both axes it is first scaled up to fill the
     * area.
     */
    private void checkBorder() {
        updateCurrentImagePoints();

        boolean isCheckLeftAndRight = mCurrentImageRect.width() > mThisWidth;
        boolean isCheckTopAndBottom = mCurrentImageRect.height() > mThisHeight;
        if(!isCheckLeftAndRight && !isCheckTopAndBottom) {
            float scale = getInitialMinScale();
            // Example: a 540x960 picture in a 1080x1920 area is scaled by 2 about its center,
            // filling the area.
            mCurrentImageMatrix.postScale(scale, scale, mCurrentImageRect.centerX(), mCurrentImageRect.centerY());
            updateCurrentImagePoints();
        }

        float deltaX = 0;
        float deltaY = 0;

        // On a picture wider than the area, left > 0 and right < width cannot both hold, so at
        // most one of the next two checks fires.
        if(mCurrentImageRect.left > 0 && isCheckLeftAndRight) {
            deltaX = -mCurrentImageRect.left;
        }
        if(mCurrentImageRect.right < mThisWidth && isCheckLeftAndRight) {
            deltaX = mThisWidth - mCurrentImageRect.right;
        }
        if(!isCheckLeftAndRight) {
            deltaX = mThisCenterX - mCurrentImageRect.centerX();
        }

        if(mCurrentImageRect.top > 0 && isCheckTopAndBottom) {
            deltaY = -mCurrentImageRect.top;
        }
        if(mCurrentImageRect.bottom < mThisHeight && isCheckTopAndBottom) {
            deltaY = mThisHeight - mCurrentImageRect.bottom;
        }
        if(!isCheckTopAndBottom) {
            deltaY = mThisCenterY - mCurrentImageRect.centerY();
        }

        mCurrentImageMatrix.postTranslate(deltaX,deltaY);
    }

    public void postRotate(float deltaAngle) {
        if (deltaAngle != 0) {
            // Rotates about the picture's current center and skips checkBorder, so gaps or
            // overflow remain until the next pan or scale.
            mCurrentImageMatrix.postRotate(deltaAngle, mCurrentImageRect.centerX(), mCurrentImageRect.centerY());
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        if(deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale,deltaScale,px,py);
            checkBorder();
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    /**
     * Rotates by angle degrees about the picture center, rescales so the rotated bounds fit the
     * area, then centers. Example: 1080x648 rotated 90 becomes 648x1080, is scaled by min(1.667,
     * 1.778) = 1.667 to 1080x1800, and is centered.
     */
    public void setRotate(int angle) {
        Drawable drawable = getDrawable();
        if(drawable != null) {
            float currentAngle = getCurrentAngle();
            float currentScale = getCurrentScale();

            mTempMatrix.reset();
            mTempMatrix.set(mCurrentImageMatrix);
            mTempMatrix.postRotate(angle,mCurrentImageRect.centerX(),mCurrentImageRect.centerY());

            RectF rectF = new RectF();
            mTempMatrix.mapRect(rectF,mInitialImageRect);
            float tempstaticMinScale = getInitialMinScale(rectF);
            // setScale replaces the preview matrix, but rectF was already mapped, so its center is
            // still the rotated picture's center.
            mTempMatrix.setScale(tempstaticMinScale,tempstaticMinScale,rectF.centerX(),rectF.centerY());
            float tempThisCenterX = rectF.centerX();
            float tempThisCenterY = rectF.centerY();
            float x = mThisCenterX - tempThisCenterX, y = mThisCenterY - tempThisCenterY;
            mCurrentImageMatrix.postRotate(angle , mCurrentImageRect.centerX(), mCurrentImageRect.centerY());
            // Rotating and scaling about the same center leave that center fixed, so the offset
            // from the preview still lands it on the content center.
            mCurrentImageMatrix.postScale(tempstaticMinScale,tempstaticMinScale,mCurrentImageRect.centerX(), mCurrentImageRect.centerY());
            mCurrentImageMatrix.postTranslate(x,y);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public float getCurrentAngle() {
        return getMatrixAngle(mCurrentImageMatrix);
    }

    public float getMatrixAngle(Matrix matrix) {
        // For rotation θ and uniform scale s, MSCALE_X is s·cosθ and MSKEW_X is −s·sinθ, so
        // negating atan2 gives θ in degrees; a 90° rotation gives atan2(−s, 0) = −90, returned as
        // 90. Skew would break this.
        return (float) -(Math.atan2(getMatrixValue(matrix,Matrix.MSKEW_X),getMatrixValue(matrix,Matrix.MSCALE_X)) * (180 / Math.PI));
    }

    public float getCurrentScale() {
        return getMatrixScale(mCurrentImageMatrix);
    }

    public float getMatrixScale(Matrix matrix) {
        // Length of the first column (s·cosθ, s·sinθ), which is s for any rotation; scale 2 at 90°
        // gives sqrt(0 + 4) = 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    protected float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[valueIndex];
    }

    private void resetScaleAndTranslate() {
        float scale = getInitialMinScale();
        Pair<Float, Float> translateValue = getTranslateValue();
        mCurrentImageMatrix.postTranslate(translateValue.first, translateValue.second);
        // Translate first so the center sits on the content center, then scale about that point so
        // it stays there. Example: 1000x600 in 1080x1920 moves by (40, 660) and scales by 1.08 to
        // 1080x648.
        mCurrentImageMatrix.postScale(scale,scale,mThisCenterX,mThisCenterY);
        setImageMatrix(mCurrentImageMatrix);
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    protected float getDoubleTapTargetScale() {
        // Each tap multiplies the current scale by the steps-th root of max/min. With min 1.35,
        // max 8.64 and 2 steps the factor is sqrt(6.4) ≈ 2.53, so 1.35 goes to about 3.42, then to
        // about 8.64.
        return getCurrentScale() * (float) Math.pow(getMaxScale() / getMinScale(), 1.0f / mDoubleTapScaleSteps);
    }

    protected void zoomImageToPosition(float scale, float centerX, float centerY, long duration) {

        // Only the upper bound is clamped; a target below the min, such as the fit scale after
        // reaching max, passes through.
        final float scaleValue = scale > getMaxScale() ? getMaxScale() : scale;

        final float oldScale = getCurrentScale();
        final float deltaScale = scaleValue - oldScale;


        // Posting a new zoom replaces the stored runnable, so only the latest one can be
        // cancelled.
        post(mZoomImageToPositionRunnable = new ZoomImageToPosition(this,duration,oldScale,deltaScale,centerX,centerY));
    }

    public Matrix getCurrentImageMatrix() {
        return mCurrentImageMatrix;
    }

    public void setImageUri(Uri mImageUri) {
        setImageUri(mImageUri,0);
    }

    public int getMaxBitmapSize() {
        if (mMaxBitmapSize <= 0) {
            mMaxBitmapSize = BitmapLoadUtils.calculateMaxBitmapSize(getContext());
        }
        return mMaxBitmapSize;
    }

    public void setImageUri(Uri imageUri, float angle) {
        if (imageUri == null) {
            setImageBitmap(null);
        } else {
            // Decoded to at most the max bitmap size per side. A failure clears the current image.
            BitmapLoadUtils.decodeBitmapInBackground(getContext(), imageUri, null,
                    mMaxBitmapSize, mMaxBitmapSize,
                    new BitmapLoadCallback() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath) {
                            mImageInputPath = imageInputPath;
                            // Path and EXIF are stored before the bitmap so they match the picture
                            // cropAndSaveImage will read.
                            mExifInfo = exifInfo;
                            setImageBitmap(bitmap,angle);
                        }

                        @Override
                        public void onFailure(Exception bitmapWorkerException) {
                            setImageBitmap(null);
                        }
                    });
        }
    }

    /**
     * 按当前旋转角度和缩放比例，将裁剪框映射回原图坐标，从原图中解码该区域，
     * 旋转后以JPEG格式覆盖保存到原图路径。
     * 裁剪区域的宽或高小于200时不保存并返回false；没有可用图片时返回null。
     */
    public Boolean cropAndSaveImage(RectF cropViewRect) throws IOException {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof FastBitmapDrawable) {
            Bitmap viewBitmap = ((FastBitmapDrawable)drawable).getBitmap();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the source dimensions into options, without decoding pixels.
            BitmapFactory.decodeFile(mImageInputPath, options);
            RectF rect = new RectF(mCurrentImageRect);
            RectF rectF = new RectF(cropViewRect);
            // Both rectangles get the same shift, so their placement relative to each other is
            // kept.
            rect.offset(mCurrentImageRect.left, mCurrentImageRect.top);
            rectF.offset(mCurrentImageRect.left, mCurrentImageRect.top);

            Matrix matrix = new Matrix();
            float currentAngle = getCurrentAngle();
            // Undoes the view's rotation and scale about the picture center, bringing both
            // rectangles into pixel units of the displayed bitmap.
            matrix.postRotate(-currentAngle,rect.centerX(),rect.centerY());

            float currentScale = getCurrentScale();
            float scale = 1.f / currentScale;
            matrix.postScale(scale,scale,rect.centerX(),rect.centerY());
            matrix.mapRect(rect);
            matrix.mapRect(rectF);

            Matrix matrix2 = new Matrix();
            int rotation = mExifInfo.getExifDegrees();
            if(rotation != 0) {
                matrix2.postRotate(-rotation,rect.centerX(),rect.centerY());
            }

            if(!matrix2.isIdentity()) {
                matrix2.mapRect(rect);
                matrix2.mapRect(rectF);
            }

            // Moving the picture rectangle's top-left to the origin makes the crop rectangle
            // relative to the displayed bitmap.
            float dx = 0.f ,dy = 0.f;
            if(rect.left != 0.f) {
                dx = -rect.left;
            }
            if(rect.top != 0.f) {
                dy = -rect.top;
            }
            rect.offset(dx, dy);
            rectF.offset(dx, dy);

            // At 90 or 270 degrees the stored width and height are paired crosswise with the
            // displayed bitmap. Example: stored 4000x3000 at 90, displayed 1500x2000: 3000/1500 =
            // 2 and 4000/2000 = 2, so scale 2.
            boolean orientation = mExifInfo.getExifDegrees() == 90 || mExifInfo.getExifDegrees() == 270;
            float multiplier1 = (float)(orientation ? options.outHeight : options.outWidth) / viewBitmap.getWidth();
            float multiplier2 = (float)(orientation ? options.outWidth : options.outHeight) / viewBitmap.getHeight();
            float min = Math.min(multiplier1,multiplier2);
            matrix.reset();
            matrix.postScale(min,min,rect.centerX(),rect.centerY());
            matrix.mapRect(rectF);
            matrix.mapRect(rect);
            dx = 0.f ;
            dy = 0.f;
            if(rect.left != 0.f) {
                dx = -rect.left;
            }
            if(rect.top != 0.f) {
                dy = -rect.top;
            }
            rectF.offset(dx, dy);
            boolean isBeSaved = true;
            // The crop is now in source-file pixels, so the 200 limit applies to those; a crop 150
            // pixels wide is not saved.
            if (rectF.width() < 200 || rectF.height() < 200) {
                isBeSaved = false;
            } else {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(mImageInputPath, false);
                // inSampleSize keeps the decoded region within the max bitmap size.
                options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, mMaxBitmapSize, mMaxBitmapSize);
                options.inJustDecodeBounds = false;
                Rect stampRect = new Rect((int)rectF.left,(int)rectF.top,(int)rectF.right,(int)rectF.bottom);
                // The view is emptied here, so after a crop that reaches this point it shows no
                // picture, whether or not saving succeeds.
                setImageBitmap(null);
                viewBitmap.recycle();
                viewBitmap = decoder.decodeRegion(stampRect,options);
                matrix.reset();
                // Reapplies the view's rotation so the saved pixels carry the rotation shown in
                // the view.
                matrix.setRotate(currentAngle);
                viewBitmap = Bitmap.createBitmap(viewBitmap,0,0,viewBitmap.getWidth(),viewBitmap.getHeight(),matrix,true);
                isBeSaved = compress(viewBitmap, mImageInputPath, 100);
                if (viewBitmap != null) {
                    viewBitmap.recycle();
                }
            }
            return isBeSaved;
        }
        return null;
    }

    public static interface OnImageLaidOutListener {

        /**
         * Called after each placement with the picture's on-screen bounds.
         */
        void onImageLaidOut(RectF imageRect);

    }

    public OnImageLaidOutListener getOnImageLaidOutListener() {
        return mOnImageLaidOutListener;
    }

    public void setOnImageLaidOutListener(OnImageLaidOutListener onImageLaidOutListener) {
        mOnImageLaidOutListener = onImageLaidOutListener;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous event, so successive calls multiply up; no
            // min or max clamp applies here, only checkBorder's fill rule.
            postScale(detector.getScaleFactor(),detector.getFocusX(),detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Once the current scale reaches the max, a double tap returns to the fit scale.
            float targetScale = getCurrentScale() >= getMaxScale() ? getInitialMinScale() : getDoubleTapTargetScale();
            zoomImageToPosition(targetScale,e.getX(),e.getY(),250);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the old position minus the new one, so it is negated to follow the
            // finger.
            postTranslate(-distanceX,-distanceY);
            return true;
        }
    }

    private class ZoomImageToPosition implements Runnable {

        final WeakReference<RotateImageView> mRotateImageView;
        final float mDestX,mDestY;
        final float mOldScale,mDeltaScale;
        final long mStartTime;
        final long mDurationMs;

        public ZoomImageToPosition(RotateImageView rotateImageView, long duration, float oldScale, float deltaScale, float x, float y) {
            mRotateImageView = new WeakReference<RotateImageView>(rotateImageView);
            mDestX = x;
            mDestY = y;
            mOldScale = oldScale;
            mDeltaScale = deltaScale;
            mDurationMs = duration;
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            RotateImageView imageView = mRotateImageView.get();
            if(imageView != null) {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at the duration, so the last run sees exactly the
                // duration, applies the final step and stops reposting. Example: 100 ms into 250
                // ms gives t = 0.4.
                float currentTime = Math.min(mDurationMs,now - mStartTime);
                float interpolatedTime = currentTime / mDurationMs;
                if(currentTime < mDurationMs) {
                    onUpdate(imageView,interpolatedTime);
                    post(this);
                } else if(currentTime == mDurationMs) {
                    onUpdate(imageView,interpolatedTime);
                }
            }
        }

        private void onUpdate(RotateImageView imageView, float interpolatedTime) {
            float newScale = mDeltaScale * interpolatedTime;
            // Target scale is old + delta·t; dividing by the current scale gives the relative
            // factor postScale needs, and checkBorder may still adjust the result.
            imageView.postScale((mOldScale + newScale) / imageView.getCurrentScale(),mDestX,mDestY);
        }
    }

    /**
     * Animates rotation, scale and translation toward targets, reposting itself each frame like
     * the zoom animation.
     */
    private class RotateImageAndResetScaleAndTranslate implements Runnable {

        private WeakReference<RotateImageView> mImageView;
        private int mDurationMs;
        private float mOldAngle;
        private float mOldScale;
        private float mDeltaAngle;
        private float mDeltaScale;
        private float mDeltaWidth;
        private float mDeltaHeight;
        private float mCurrentScale;
        private long mStartTime;

        @Override
        public void run() {
            RotateImageView imageView = mImageView.get();
            if(imageView != null) {
                long currentTime = System.currentTimeMillis();
                float totalTime = Math.min(mDurationMs,currentTime - mStartTime);
                float time = totalTime / mDurationMs;
                if(totalTime < mDurationMs) {
                    onUpdate(imageView,time);
                    post(this);
                }else if(totalTime == mDurationMs) {
                    onUpdate(imageView,time);
                }
            }
        }

        private void onUpdate(RotateImageView imageView, float time) {
            float newDeltaWidth = mDeltaWidth * time;
            float newDeltaHeight = mDeltaHeight * time;
            float newDeltaAngle = mDeltaAngle * time;
            float newDeltaScale = mDeltaScale * time;
            // Subtracting the current angle turns the interpolated target angle into this frame's
            // increment.
            float rotateDegree = (mOldAngle + newDeltaAngle) - imageView.getCurrentAngle();
            float scaleValue = mOldScale + newDeltaScale;
            // mCurrentScale holds last frame's scale, so the ratio applies only this frame's
            // change.
            float postScale = scaleValue / mCurrentScale;
            mCurrentScale = scaleValue;
            Matrix currentImageMatrix = imageView.getCurrentImageMatrix();
            currentImageMatrix.postRotate(rotateDegree,mCurrentImageRect.centerX(),mCurrentImageRect.centerY());
            currentImageMatrix.postScale(postScale,postScale,mCurrentImageRect.centerX(),mCurrentImageRect.centerY());
            currentImageMatrix.postTranslate(newDeltaWidth,newDeltaHeight);
            imageView.setImageMatrix(currentImageMatrix);
        }
    }
}
