package com.talvavia.android.modellibrary.bean;

/**
 * Item of the notifications endpoint; no member is read by the app.
 */
public class Notification {
}
