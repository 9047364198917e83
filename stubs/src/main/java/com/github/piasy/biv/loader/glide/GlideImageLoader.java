// Replacement of the unserved BigImageViewer library: loads images (file or http Uri) through Glide 4.8.0.
package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.piasy.biv.loader.ImageLoader;

import okhttp3.OkHttpClient;

public final class GlideImageLoader implements ImageLoader {
    // Kept for the caller's network setup; Glide fetches http Uris with its own stack here.
    private final OkHttpClient mOkHttpClient;

    private GlideImageLoader(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public static GlideImageLoader with(Context context, OkHttpClient okHttpClient) {
        return new GlideImageLoader(okHttpClient);
    }

    @Override
    public void loadImage(Uri uri, ImageView target, boolean thumbnail, final Callback callback) {
        // Glide decodes straight into the ImageView; the library's loader downloads the whole file
        // to disk and hands it to a subsampling view, with a separate thumbnail Uri.
        RequestBuilder<Drawable> request = Glide.with(target).load(uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
                callback.onFinish(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                callback.onFinish(true);
                return false;
            }
        });
        if (thumbnail) {
            request = request.thumbnail(0.25f);
        }
        request.into(target);
    }
}
