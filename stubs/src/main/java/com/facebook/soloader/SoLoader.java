// Plain stand-in for SoLoader (com.facebook.soloader): the React Native stand-in needs no native libraries.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
