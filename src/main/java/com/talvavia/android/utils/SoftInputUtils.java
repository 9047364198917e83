package com.talvavia.android.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

    /**
     * Hides the soft input of the window that windowToken belongs to.
     */
    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True when v is an instance of viewClass and the touch lies outside v on screen. False for a
     * null v.
     */
    public static boolean isNotTouchingTheView(View v, MotionEvent ev, Class<?> viewClass) {
        if (v == null || !viewClass.isInstance(v)) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x < location[0] || x > location[0] + v.getWidth()
                || y < location[1] || y > location[1] + v.getHeight();
    }
}
