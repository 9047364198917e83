// Replacement of the unserved BigImageViewer library: shows the image of a Uri (file or http) in an inner ImageView.
package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

public class BigImageView extends FrameLayout {
    private final ImageView mImageView;
    private ProgressIndicator mProgressIndicator;
    private View mProgressView;
    private boolean mOptimizeDisplay = true;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A plain ImageView scaled to fit, where the library shows the image in a subsampling view
        // that pans and zooms by touch.
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setProgressIndicator(ProgressIndicator progressIndicator) {
        if (mProgressView != null) {
            removeView(mProgressView);
        }
        mProgressIndicator = progressIndicator;
        mProgressView = progressIndicator == null ? null : progressIndicator.getView(this);
        if (mProgressView != null) {
            addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** With optimize display on, a quarter-size thumbnail shows before the full image. */
    public void setOptimizeDisplay(boolean optimizeDisplay) {
        mOptimizeDisplay = optimizeDisplay;
    }

    public void showImage(Uri uri) {
        ImageLoader loader = BigImageViewer.imageLoader();
        if (loader == null) {
            loader = GlideImageLoader.with(getContext(), null);
        }
        final ProgressIndicator indicator = mProgressIndicator;
        if (indicator != null) {
            // Only onStart and onFinish reach the indicator here; the library also reports
            // download progress through onProgress.
            indicator.onStart();
        }
        loader.loadImage(uri, mImageView, mOptimizeDisplay, new ImageLoader.Callback() {
            @Override
            public void onFinish(boolean success) {
                if (indicator != null) {
                    indicator.onFinish();
                }
            }
        });
    }
}
