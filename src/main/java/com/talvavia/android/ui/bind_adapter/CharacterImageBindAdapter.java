/*
 * Loads an image from a path into an ImageView with Glide. A drawable built from one character in
 * the primary color serves as both placeholder and error image, and the image can be
 * circle-cropped.
 */
package com.talvavia.android.ui.bind_adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.talvavia.android.R;
import com.talvavia.android.ui.view.CharacterDrawable;

public class CharacterImageBindAdapter {

  public static void loadImage(final ImageView view, final char ch, final String path, final boolean isCircleCrop) {

    final CharacterDrawable drawable = CharacterDrawable.create(view.getContext(), ch, true, R.color.colorPrimary);

    // This overload always caches on disk, both the source and transformed results.
    RequestOptions options = new RequestOptions().diskCacheStrategy(
        DiskCacheStrategy.ALL).error(drawable).placeholder(drawable);
    if (isCircleCrop) {
      options = options.circleCrop();
    }

    Glide.with(view.getContext()).load(path).apply(options).into(view);
  }

  public static void loadImage(final ImageView view, final char ch, final String path, final boolean isCircleCrop,
                               final boolean noCache) {

    final CharacterDrawable drawable = CharacterDrawable.create(view.getContext(), ch, true, R.color.colorPrimary);

    // Without noCache, Glide's default disk strategy applies, unlike the first overload, which
    // caches everything.
    RequestOptions options = new RequestOptions().error(drawable).placeholder(drawable);

    if (isCircleCrop) {
      options = options.circleCrop();
    }
    if (noCache) {
      // A time-based signature gives a new cache key on every call, so the memory cache also
      // misses and the image is fetched again; disk caching is turned off as well.
      options = options.diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(System.currentTimeMillis()));
    }

    Glide.with(view.getContext()).load(path).apply(options).into(view);
  }
}
