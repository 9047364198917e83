/*
 * Abstract Runnable base holding a progress value that notified() resets to -1.
 */
package com.github.piasy.biv.view;

abstract class ProgressNotifyRunnable implements Runnable {
    protected int mProgress = -1;

    public void notified() {
        mProgress = -1;
    }
}
