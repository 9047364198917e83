/*
 * Static helpers that set TextView content: two strings joined with a separate color for each,
 * dates formatted with a shared default pattern or a given format, and vector drawables placed on
 * chosen sides.
 */
package com.talvavia.android.ui.bind_adapter;

import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextBindAdapter {

  /**
   * One formatter, shared by every setDateText call made without a format, using the default
   * locale at class load and showing minutes.
   */
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

  public static void setComplexText(@NonNull final TextView textView,
                                    @Nullable final String textFirst, @Nullable final String textSecond,
                                    @ColorInt int colorFirst, @ColorInt int colorSecond) {

    // a null first text is concatenated as "null", which is 4 characters long
    final SpannableStringBuilder text = new SpannableStringBuilder(textFirst + textSecond);
    // The first span covers the first text and the second runs from its end to the full length,
    // e.g. "Total: " plus "12" gives spans 0 to 7 and 7 to 9.
    text.setSpan(new ForegroundColorSpan(colorFirst),
        0, textFirst == null ? 4 : textFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // A null second text also appears as "null" and gets the second color.
    text.setSpan(new ForegroundColorSpan(colorSecond),
        textFirst == null ? 4 : textFirst.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    textView.setText(text);
  }

  public static void setDateText(@NonNull final TextView textView, final Date date) {
    setDateText(textView, date, DATE_FORMAT);
  }

  public static void setDateText(@NonNull final TextView textView, final Date date, final DateFormat dateFormat) {
    textView.setText(dateFormat.format(date));
  }

  public static void setVectorDrawableLeft(final TextView view, @DrawableRes final int drawableLeft) {
    // An id of 0 means no drawable for that side, so each single-side helper clears the other
    // three sides.
    setVectorDrawable(view, drawableLeft, 0, 0, 0);
  }

  public static void setVectorDrawableRight(final TextView view, @DrawableRes final int drawableRight) {
    setVectorDrawable(view, 0, 0, drawableRight, 0);
  }

  public static void setVectorDrawableTop(final TextView view, @DrawableRes final int drawableTop) {
    setVectorDrawable(view, 0, drawableTop, 0, 0);
  }

  public static void setVectorDrawable(final TextView view, @DrawableRes final int drawableLeft,
                                       @DrawableRes final int drawableTop, @DrawableRes final int drawableRight,
                                       @DrawableRes final int drawableBottom) {

    final Resources resources = view.getResources();

    VectorDrawableCompat left = null;
    VectorDrawableCompat top = null;
    VectorDrawableCompat right = null;
    VectorDrawableCompat bottom = null;

    // Each side is created only when its id is nonzero; a null side removes any drawable already
    // there.
    if (drawableLeft != 0) {
      left = VectorDrawableCompat.create(resources, drawableLeft, null);
    }
    if (drawableTop != 0) {
      top = VectorDrawableCompat.create(resources, drawableTop, null);
    }
    if (drawableRight != 0) {
      right = VectorDrawableCompat.create(resources, drawableRight, null);
    }
    if (drawableBottom != 0) {
      bottom = VectorDrawableCompat.create(resources, drawableBottom, null);
    }

    // Each drawable's bounds are set to its own intrinsic width and height.
    view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
  }
}
