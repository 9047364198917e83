/*
 * Builds a StateListDrawable from up to three vector resource ids, one each for the checked,
 * selected and default states, and skips any id that is null.
 */
package com.talvavia.android.utils;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;

public class DrawableUtils {

    public static StateListDrawable getStateListDrawable(Resources resources, Integer vectorDrawableBackgroundDefault,
                                                         Integer vectorDrawableBackgroundChecked,
                                                         Integer vectorDrawableBackgroundSelected) {
        // StateListDrawable uses the first added state set that matches, so checked wins when a
        // view is both checked and selected. The empty default set matches every state, so it must
        // be added last or it would hide the others.
        StateListDrawable bg = new StateListDrawable();
        if (vectorDrawableBackgroundChecked != null) {
            // VectorDrawableCompat loads vector resources on platform versions without native
            // vector support.
            bg.addState(new int[]{android.R.attr.state_checked},
                    VectorDrawableCompat.create(resources, vectorDrawableBackgroundChecked, null));
        }
        if (vectorDrawableBackgroundSelected != null) {
            bg.addState(new int[]{android.R.attr.state_selected},
                    VectorDrawableCompat.create(resources, vectorDrawableBackgroundSelected, null));
        }
        if (vectorDrawableBackgroundDefault != null) {
            bg.addState(new int[]{},
                    VectorDrawableCompat.create(resources, vectorDrawableBackgroundDefault, null));
        }
        return bg;
    }
}
