/*
 * A check box that draws its state drawable centred horizontally, and placed by the view's
 * vertical gravity, instead of at its usual side position. setButtonDrawable keeps the drawable in
 * a field. drawableStateChanged and onDraw push the view's current drawable state into it. onDraw
 * then sets its bounds and paints it before the superclass draws.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;

public class CheckBoxCenter extends AppCompatCheckBox {
    private Drawable mButtonDrawable;

    public CheckBoxCenter(Context context) {
        super(context);
    }

    public CheckBoxCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Description: 设置状态图标
     */
    @Override
    public void setButtonDrawable(Drawable d) {
        // The drawable is kept here and not passed to the superclass, so the onDraw below is what
        // paints it.
        mButtonDrawable = d;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable buttonDrawable = mButtonDrawable;
        // setState returns true only when the new state changes how the drawable looks, so a
        // redraw is requested only then.
        if (buttonDrawable != null && buttonDrawable.isStateful()
                && buttonDrawable.setState(getDrawableState())) {
            invalidate();
        }
    }

    /**
     * Description: 水平居中显示状态图标
     */
    @Override
    protected void onDraw(Canvas canvas) {


        if (mButtonDrawable != null) {
            mButtonDrawable.setState(getDrawableState());
            // Only BOTTOM and CENTER_VERTICAL move the drawable; any other vertical gravity leaves
            // it at the top, y = 0. For a 48 px tall view and a 24 px drawable, centred gives y =
            // (48 - 24) / 2 = 12.
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = mButtonDrawable.getIntrinsicHeight();

            int y = 0;

            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }

            // centre button horizontally
            {
                int buttonWidth = mButtonDrawable.getIntrinsicWidth();

                // For example, a 100 px wide view and a 24 px drawable give left = 38, so the
                // bounds span 38 to 62.
                int buttonLeft = (getWidth() - buttonWidth) / 2;
                mButtonDrawable.setBounds(buttonLeft, y, buttonLeft + buttonWidth, y + height);
            }

            mButtonDrawable.draw(canvas);
        }
        // Called after the drawable is painted, so the superclass's own drawing lands on top of
        // it.
        super.onDraw(canvas);
    }
}
