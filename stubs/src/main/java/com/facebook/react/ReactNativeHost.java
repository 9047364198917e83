// Plain stand-in for React Native (com.facebook.react): holds the app's React Native settings. No script engine is
// started; the packages' native modules are created and handed to nothing.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

public abstract class ReactNativeHost {
    private final Application mApplication;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected String getJSBundleFile() {
        return null;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected abstract java.util.List<ReactPackage> getPackages();

    // What starting the React instance would do with the packages, minus the engine.
    void createNativeModules() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : getPackages()) {
            reactPackage.createNativeModules(context);
        }
    }
}
