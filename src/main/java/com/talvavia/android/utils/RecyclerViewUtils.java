package com.talvavia.android.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {

    /**
     * Calls listener with the last position whenever the last item is visible after a scroll or a
     * layout. The recycler view must use a LinearLayoutManager.
     */
    public static void setOnLoadMoreListener(RecyclerView recyclerView, final OnLoadMoreListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int itemCount = layoutManager.getItemCount();
                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (itemCount > 0 && lastVisible == itemCount - 1) {
                    listener.onLoadMore(lastVisible);
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int position);
    }
}
