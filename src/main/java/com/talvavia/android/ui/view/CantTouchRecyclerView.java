/*
 * Lets a list sit inside a clickable row without taking any touch: it intercepts every event, so
 * none reach its rows, and then declines each one.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView inside a clickable row: it never takes a touch, so taps reach its parent.
 */
public class CantTouchRecyclerView extends RecyclerView {

    public CantTouchRecyclerView(Context context) {
        super(context);
    }

    public CantTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CantTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false for the down event means this view gets no more of that gesture, so the
        // parent handles it instead.
        return false;
    }
}
