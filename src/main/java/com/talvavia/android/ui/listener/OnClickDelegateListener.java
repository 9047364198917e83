/*
 * Callback that reports a click only by the item's adapter position.
 */
package com.talvavia.android.ui.listener;

public interface OnClickDelegateListener {
    void onClickDelegate(int position);
}
