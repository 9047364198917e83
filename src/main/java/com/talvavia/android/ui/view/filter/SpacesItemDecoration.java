/*
 * Adds a fixed gap to the left of and below each cell of a grid with a given column count. The
 * first column gets no left gap, and cells past a cut-off set by the row count get no bottom gap.
 */
package com.talvavia.android.ui.view.filter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private int mColumnCount;
    private int mRowCount;

    SpacesItemDecoration(int columnCount, int space) {
        this(columnCount, 0, space);
    }

    SpacesItemDecoration(int columnCount, int rowCount, int space) {
        mColumnCount = columnCount;
        mRowCount = rowCount;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpace;
        outRect.bottom = mSpace;

        // With 3 columns, positions 0, 3, 6 and so on begin a row and get no left space.
        if (parent.getChildLayoutPosition(view) % mColumnCount == 0) {
            outRect.left = 0;
        }
        // Positions from (mRowCount - 1) * mColumnCount on get no bottom space. With 3 columns and
        // mRowCount 2, that is position 3 onward.
        if (parent.getChildLayoutPosition(view) >= (mRowCount - 1) * mColumnCount) {
            outRect.bottom = 0;
        }
    }

    /**
     * The new count applies the next time RecyclerView asks for item offsets, during layout.
     */
    void updateRowCount(int rowCount) {
        mRowCount = rowCount;
    }

}
