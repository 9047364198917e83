// Plain stand-in for React Native (com.facebook.react.uimanager): a view manager; nothing renders here.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
