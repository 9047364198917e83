/*
 * A frame layout that, on its first layout pass, adds a full-size HoleView over its content and
 * cuts a hole in it matching a target view, filling the rest with the outside colour. The target
 * is the view found by the hole target id anywhere in the window's view tree. Without that id, the
 * target is the container's first child. The outside colour and target id come from the styled
 * attributes read in the constructor. setOutsideColor needs the hole view, so it must not be
 * called before the first layout.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.android.R;

public class HoleContainer extends FrameLayout {

    private boolean mInitialized = false;
    private int mOutsideColor;
    private int mHoleTargetId;
    private HoleView mHoleView;

    public HoleContainer(Context context) {
        this(context, null);
    }

    public HoleContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.HoleContainer, 0, 0
        );
        // The defaults are Integer.MIN_VALUE for the colour when unset and -1 for the target id,
        // which onLayout tests for.
        mOutsideColor = a.getColor(0, Integer.MIN_VALUE);
        mHoleTargetId = a.getResourceId(1, -1);
        a.recycle();
    }

    public void setOutsideColor(int outsideColor) {
        mOutsideColor = outsideColor;
        mHoleView.setColor(mOutsideColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The hole is set up only once. Later layouts keep the bounds computed here, so the hole
        // does not follow the target if it moves or resizes.
        if (!mInitialized) {
            if (getChildCount() == 0 && mHoleTargetId == -1)
                throw new IllegalStateException("HoleContainer must have at least one child or specify a specific hole target view id!");
            mHoleView = new HoleView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mHoleView.setLayoutParams(params);
            addView(mHoleView);

            // 如果直接定义了挖孔的自定义view
            if (mHoleTargetId != -1) {
                // The search starts at the root view, so the target may sit anywhere in the tree,
                // but its screen position must still fall inside this container.
                View holeTarget = getRootView().findViewById(mHoleTargetId);
                RectF bounds = calculateHoleBounds(this, holeTarget);
                mHoleView.setHole(mOutsideColor, bounds.left, bounds.top, (int) bounds.width(), (int) bounds.height());
                // 把子视图置前
                int contentCount = this.getChildCount() - 1;
                for (int index = 0; index < contentCount; index++) {
                    View nextChild = getChildAt(0);
                    nextChild.bringToFront();
                }
            } else {
                // 中间挖孔的视图为布局的第0个子视图
                View view = getChildAt(0);
                // Here the hole view stays on top of every child, and the first child shows
                // through the hole cut at its position and measured size.
                mHoleView.setHole(mOutsideColor, view.getX(), view.getY(), view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            mInitialized = true;
        }
    }

    /**
     * Converts the hole's screen position into this container's coordinates. For example, a
     * container at (0, 200) and a hole at (40, 260) give a hole at (40, 60), sized by the hole's
     * measured size. Only the top-left corner is checked, and a hole starting above or to the left
     * of the container throws.
     */
    private RectF calculateHoleBounds(View container, View hole) {
        int[] containerPosition = new int[2];
        container.getLocationOnScreen(containerPosition);
        int[] holePosition = new int[2];
        hole.getLocationOnScreen(holePosition);
        if (holePosition[0] < containerPosition[0] || holePosition[1] < containerPosition[1]) {
            throw new IllegalArgumentException("hole view must be inside of container view");
        }
        int left = holePosition[0] - containerPosition[0];
        int top = holePosition[1] - containerPosition[1];
        return new RectF(left, top, left + hole.getMeasuredWidth(), top + hole.getMeasuredHeight());
    }
}
