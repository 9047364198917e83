/*
 * A text view that switches between two states on each click, showing a label and an arrow icon at
 * its end for the current state. It reports each change to an optional callback. Both onClick and
 * toggle(boolean) follow the same steps: set the flag, redraw through update(), then notify the
 * callback.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.talvavia.android.R;

public class ViewToggle extends AppCompatTextView implements View.OnClickListener {

    private ToggleCallback mCallback;

    /**
     * Starts true, so a new toggle shows the up arrow and the packup string until it is clicked or
     * toggle(false) is called.
     */
    private boolean isExpanding = true;

    public ViewToggle(Context context) {
        super(context);
        init();
    }

    public ViewToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
        setGravity(Gravity.CENTER);
        update();
    }

    private void update() {
        setText(getToggleText());
        setCompoundDrawablesWithIntrinsicBounds(null, null, getToggleDrawable(), null);
    }

    public String getToggleText() {
        return getResources().getString(isExpanding ? R.string.view_toggle_packup : R.string.view_toggle_expand);
    }

    public Drawable getToggleDrawable() {
        return VectorDrawableCompat.create(getResources(), isExpanding ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp, null);
    }

    public ViewToggle setToggleCallback(ToggleCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Notifies the callback even when status equals the current state, so calling it re-runs the
     * callback's work without a real change.
     */
    public ViewToggle toggle(boolean status) {
        isExpanding = status;
        update();
        if (mCallback != null) {
            mCallback.onStatusChanged(isExpanding);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Flips the current state, so each tap alternates between expanded and collapsed and the
        // label and arrow follow it.
        isExpanding = !isExpanding;
        update();
        if (mCallback != null) {
            mCallback.onStatusChanged(isExpanding);
        }
    }

    public interface ToggleCallback {
        void onStatusChanged(boolean status);
    }

}
