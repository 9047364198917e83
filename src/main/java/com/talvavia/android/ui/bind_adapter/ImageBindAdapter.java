/*
 * Static helpers that load an image from a path into three kinds of view: a plain ImageView
 * through Glide, and a BigImageView or RotateImageView through a URI. Paths starting with "http"
 * are parsed as URIs and any other path is treated as a local file.
 */
package com.talvavia.android.ui.bind_adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.piasy.biv.view.BigImageView;
import com.talvavia.android.ui.view.rotate_image_view.RotateImageView;

import java.io.File;

public class ImageBindAdapter {

  public static void loadImagePlaceholder(final ImageView imageView, final String path, final Drawable placeHolder) {
    // Only a placeholder is set, so Glide's default caching applies.
    loadImage(imageView, path, new RequestOptions().placeholder(placeHolder));
  }

  private static void loadImage(final ImageView view, final Object object, final RequestOptions requestOptions) {

    // A null source does nothing and leaves whatever the view already showed.
    if (object != null) {
      Glide.with(view.getContext()).load(object).apply(requestOptions).into(view);
    }
  }

  public static void loadImage(final BigImageView bigImageView, final String path) {

    if (TextUtils.isEmpty(path)) {
      return;
    }

    final Uri uri;

    // The prefix check also matches "https"; any other string, e.g. "/sdcard/a.jpg", becomes a
    // file URI.
    if (path.startsWith("http")) {
      uri = Uri.parse(path);
    } else {
      uri = Uri.fromFile(new File(path));
    }

    bigImageView.showImage(uri);
  }

  public static void loadImage(final RotateImageView rotateImageView, final String path) {

    if (TextUtils.isEmpty(path)) {
      // Unlike the BigImageView overload, an empty path clears the view.
      rotateImageView.setImageBitmap(null);
      return;
    }

    final Uri uri;
    if (path.startsWith("http")) {
      uri = Uri.parse(path);
    } else {
      uri = Uri.fromFile(new File(path));
    }

    // Load failures are logged and the image is cleared, so a reused view does not keep a
    // stale picture.
    try {
      rotateImageView.setImageUri(uri);
    } catch (Exception e) {
      e.printStackTrace();
      rotateImageView.setImageBitmap(null);
    }
  }

  public static void loadImageForImageView(final ImageView imageView, final String data) {
    if (TextUtils.isEmpty(data)) {
      return;
    }
    // Loads at original size with no disk cache and a time-based signature, so each call fetches
    // the image again instead of reusing a cached result.
    Glide.with(imageView.getContext())
        .load(data)
        .apply(new RequestOptions()
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .signature(new ObjectKey(System.currentTimeMillis())))
        .into(imageView);
  }
}
