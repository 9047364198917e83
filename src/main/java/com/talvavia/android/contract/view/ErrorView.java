/*
 * View contract that receives a Throwable when an operation fails.
 */
package com.talvavia.android.contract.view;

public interface ErrorView extends IView {
    void onError(Throwable t);
}
