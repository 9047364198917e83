/*
 * Adds equal spacing between the cells of a grid list. The column comes from the adapter position
 * modulo the span count, so the even split holds when each item fills one span. With the edge flag
 * set, the outer edges also get spacing. The left and right insets of each column are shaped so
 * that any two neighbours add up to exactly the spacing. Every row but the first gets the spacing
 * on top.
 */
package com.talvavia.android.ui.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null until the first successful read from a GridLayoutManager, then reused for every later
     * call.
     */
    private Integer mSpanCount;
    private int mSpacing;
    private boolean mIncludingEdge;

    public GridSpacingItemDecoration(int spacing, boolean includingEdge) {
        mSpacing = spacing;
        mIncludingEdge = includingEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer spanCount = getSpanCount(parent);
        if (spanCount == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        // Example: with 3 spans, position 4 is in column 1 of the second row.
        int column = position % spanCount;

        if (mIncludingEdge) {
            // Example with spacing 30 and 3 spans: columns 0, 1 and 2 get left 30, 20, 10 and
            // right 10, 20, 30. Each inner gap is 10+20 or 20+10, which is 30, and both outer
            // edges are 30.
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;

            if (position >= spanCount) {
                outRect.top = mSpacing;
            }
        } else {
            // Same example without edges: left 0, 10, 20 and right 20, 10, 0. Inner gaps are still
            // 30 and the outer edges are 0.
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = mSpacing;
            }
        }
    }

    /**
     * Returns null for any other layout manager, which leaves the item with no offsets.
     */
    private Integer getSpanCount(RecyclerView parent) {
        // 列数
        if (mSpanCount == null) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                mSpanCount = gridLayoutManager.getSpanCount();
            }
        }
        return mSpanCount;
    }
}
