/*
 * Paints a solid colour over its whole area except one rectangle, so views beneath show through
 * only there. setHole stores the rectangle, sets the colour and redraws.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Fills itself with a colour except for a clear rectangle, the hole.
 */
public class HoleView extends View {

    private final Paint mPaint = new Paint();
    private final RectF mHole = new RectF();

    public HoleView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setHole(int outsideColor, float left, float top, int width, int height) {
        mHole.set(left, top, left + width, top + height);
        setColor(outsideColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, mHole.top, mPaint);
        canvas.drawRect(0, mHole.bottom, width, height, mPaint);
        // The top and bottom strips span the full width; these side strips cover only the hole's
        // height, so no area is painted twice.
        canvas.drawRect(0, mHole.top, mHole.left, mHole.bottom, mPaint);
        canvas.drawRect(mHole.right, mHole.top, width, mHole.bottom, mPaint);
    }
}
