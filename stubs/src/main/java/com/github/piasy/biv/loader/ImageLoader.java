// Replacement of the unserved BigImageViewer library: what loads a Uri into BigImageView's inner ImageView.
package com.github.piasy.biv.loader;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    /** Loads uri into target, first as a small thumbnail when thumbnail is true; callback hears the end. */
    void loadImage(Uri uri, ImageView target, boolean thumbnail, Callback callback);

    interface Callback {
        void onFinish(boolean success);
    }
}
