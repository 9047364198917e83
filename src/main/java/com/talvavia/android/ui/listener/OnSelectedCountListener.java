/*
 * Callback that receives how many items are currently selected.
 */
package com.talvavia.android.ui.listener;

public interface OnSelectedCountListener {
    void onSelectedCount(int selectCount);
}
