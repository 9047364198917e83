package com.talvavia.android.ui.activity;

import com.facebook.react.ReactActivity;

/**
 * The React Native screen that a shake opens.
 */
public class ReactNativeActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "ibupro";
    }
}
