// Replacement of the unserved RecyclerViewDivider library: an item decoration that leaves room for and draws a
// divider of a given size and colour after (END), before (START), around (BOTH) or between (BETWEEN) the items.
package com.jaeger.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    public static final int END = 0;
    public static final int START = 1;
    public static final int BOTH = 2;
    public static final int BETWEEN = 3;
    private static final int HORIZONTAL = 0;

    private final int mStyle;
    private final int mSize;
    private final int mOrientation;
    private final Paint mPaint = new Paint();

    private RecyclerViewDivider(Builder builder) {
        mStyle = builder.mStyle;
        mSize = builder.mSize;
        mOrientation = builder.mOrientation;
        mPaint.setColor(builder.mColor);
    }

    private boolean before() {
        return mStyle == START || mStyle == BOTH;
    }

    private boolean after(int position, int count) {
        return mStyle == END || mStyle == BOTH || (mStyle == BETWEEN && position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int first = before() ? mSize : 0;
        int last = after(position, state.getItemCount()) ? mSize : 0;
        if (mOrientation == HORIZONTAL) {
            outRect.set(first, 0, last, 0);
        } else {
            outRect.set(0, first, 0, last);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mPaint.getAlpha() == 0 || mSize == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == HORIZONTAL) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int start = child.getLeft() - lp.leftMargin + Math.round(child.getTranslationX());
                int end = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                if (before()) {
                    canvas.drawRect(start - mSize, top, start, bottom, mPaint);
                }
                if (after(position, state.getItemCount())) {
                    canvas.drawRect(end, top, end + mSize, bottom, mPaint);
                }
            } else {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int start = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
                int end = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                if (before()) {
                    canvas.drawRect(left, start - mSize, right, start, mPaint);
                }
                if (after(position, state.getItemCount())) {
                    canvas.drawRect(left, end, right, end + mSize, mPaint);
                }
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mStyle = END;
        private int mSize;
        private int mOrientation = 1;
        private int mColor = 0x1f000000;

        public Builder(Context context) {
            mContext = context;
            mSize = toPx(TypedValue.COMPLEX_UNIT_DIP, 1);
        }

        /** END 0, START 1, BOTH 2, BETWEEN 3. */
        public Builder setStyle(int style) {
            mStyle = style;
            return this;
        }

        /** Size in dp. */
        public Builder setSize(float size) {
            return setSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }

        /** Size in a TypedValue unit (0 px, 1 dp, ...); a positive size gives at least one pixel. */
        public Builder setSize(int unit, float size) {
            mSize = toPx(unit, size);
            return this;
        }

        /** 0 for a horizontal list, 1 (default) for a vertical one. */
        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setColorRes(int colorRes) {
            mColor = mContext.getResources().getColor(colorRes);
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }

        private int toPx(int unit, float size) {
            float px = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
            return px > 0 && px < 1 ? 1 : Math.round(px);
        }
    }
}
