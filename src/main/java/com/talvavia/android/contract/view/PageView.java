/*
 * Paged-list view contract: current page, requested page, no-data flag.
 */
package com.talvavia.android.contract.view;

public interface PageView {
    void setCurrentPage(int currentPage);

    void setRequestPage(int requestPage);

    void setIsNoData(boolean isNoData);
}
