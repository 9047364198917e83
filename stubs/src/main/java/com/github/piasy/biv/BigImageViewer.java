// Replacement of the unserved BigImageViewer library: keeps the image loader that BigImageView uses.
package com.github.piasy.biv;

import com.github.piasy.biv.loader.ImageLoader;

public final class BigImageViewer {
    private static volatile ImageLoader sImageLoader;

    private BigImageViewer() {
    }

    public static void initialize(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    /** The loader given to initialize, or null before it. */
    public static ImageLoader imageLoader() {
        return sImageLoader;
    }
}
