package com.talvavia.android.rn_module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module through which the React Native screen reaches the app's activities.
 */
public class ActivityModule extends ReactContextBaseJavaModule {

    public ActivityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ActivityModule";
    }
}
