package com.talvavia.android.modellibrary.bean;

/**
 * Reply of the push installation endpoint; only logged by the app.
 */
public class PushInstallation {
}
