// Plain stand-in for React Native (com.facebook.react.bridge): a native module known to JS by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
