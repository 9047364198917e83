// Replacement of the unserved ChipsLayoutManager library: half of each spacing on both sides of every item,
// so neighbouring chips are the whole spacing apart.
package com.beloo.widget.chipslayoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHorizontalSpacing / 2, mVerticalSpacing / 2,
                mHorizontalSpacing - mHorizontalSpacing / 2, mVerticalSpacing - mVerticalSpacing / 2);
    }
}
