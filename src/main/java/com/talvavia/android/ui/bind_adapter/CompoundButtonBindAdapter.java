/*
 * Static helpers that build state-dependent drawables from vector resources and put them on a
 * compound button, either as its button drawable or as a top or right compound drawable. The
 * two-state helpers delegate to DrawableUtils.getStateListDrawable, while setButtonDrawableEx
 * builds its own three-state list.
 */
package com.talvavia.android.ui.bind_adapter;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.widget.CompoundButton;

import com.talvavia.android.utils.DrawableUtils;

/**
 * 设置CompoundButton（如：CheckBox，RadioButton等）控件样式
 */
public class CompoundButtonBindAdapter {

  public static void setButtonDrawable(final CompoundButton view,
                                       final int vectorDrawableButtonDefault,
                                       final int vectorDrawableButtonCheck) {
    final Resources resources = view.getResources();
    view.setButtonDrawable(DrawableUtils.getStateListDrawable(resources,
        vectorDrawableButtonDefault, vectorDrawableButtonCheck, null));
  }

  public static void setButtonDrawableEx(final CompoundButton view,
                                         final int vectorDrawableButtonDefault,
                                         final int vectorDrawableButtonCheck,
                                         final int vectorDrawableButtonCheckedSelected) {
    final Resources resources = view.getResources();
    // StateListDrawable uses the first entry whose states all match, so order matters: checked and
    // selected first, then checked, then the empty set as a catch-all. A checked but unselected
    // button, for example, skips the first entry and gets the check drawable; an empty-set entry
    // placed first would match every state.
    final StateListDrawable bg = new StateListDrawable();
    bg.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_selected}
        , VectorDrawableCompat.create(resources, vectorDrawableButtonCheckedSelected, null));
    bg.addState(new int[]{android.R.attr.state_checked}
        , VectorDrawableCompat.create(resources, vectorDrawableButtonCheck, null));
    bg.addState(new int[0]
        , VectorDrawableCompat.create(resources, vectorDrawableButtonDefault, null));

    view.setButtonDrawable(bg);
  }

  public static void setButtonDrawableTop(final CompoundButton view,
                                          final int vectorDrawableButtonDefault,
                                          final int vectorDrawableButtonCheck) {
    final Resources resources = view.getResources();
    // The drawable is sized to its own intrinsic bounds and placed in the top slot; the left,
    // right and bottom slots are cleared.
    view.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.getStateListDrawable(resources, vectorDrawableButtonDefault,
        vectorDrawableButtonCheck, null), null, null);
  }

  public static void setButtonDrawableRight(final CompoundButton view,
                                            final int vectorDrawableButtonDefault,
                                            final int vectorDrawableButtonCheck) {
    final Resources resources = view.getResources();
    // Same as the top variant, but the drawable goes in the right slot and the others are cleared.
    view.setCompoundDrawablesWithIntrinsicBounds(null, null,
        DrawableUtils.getStateListDrawable(resources, vectorDrawableButtonDefault, vectorDrawableButtonCheck, null), null);
  }
}
