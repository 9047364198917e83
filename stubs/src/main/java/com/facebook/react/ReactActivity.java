// Plain stand-in for React Native (com.facebook.react): instead of rendering the JS component, the screen names the
// main component it would show.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof ReactApplication) {
            ((ReactApplication) getApplication()).getReactNativeHost().createNativeModules();
        }
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getMainComponentName());
        setContentView(textView);
    }
}
