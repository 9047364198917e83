/*
 * View contract adding loading-start, loading-done and failed-response callbacks to error
 * reporting.
 */
package com.talvavia.android.contract.view;

import com.talvavia.android.modellibrary.service.MDXResponse;

public interface LoadView extends ErrorView {
    /**
     * 数据加载中
     */
    void onLoading();

    /**
     * 数据加载完成
     */
    void onLoaded();

    /**
     * 数据加载错误
     */
    void onLoadError(MDXResponse response);
}
