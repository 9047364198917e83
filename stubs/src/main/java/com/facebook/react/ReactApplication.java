// Plain stand-in for React Native (com.facebook.react), which is not served here at a usable version: an application
// that hands out its ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
