/*
 * Long-click callback that gets the view, position and model; it returns whether the click was
 * consumed.
 */
package com.talvavia.android.ui.listener;

import android.view.View;

public interface OnLongClickDelegateListener<T> {
    boolean onLongClickItem(View view, int position, T model);
}
