/*
 * Draws one white character centred over a filled circle or rectangle, sizing both shape and text
 * from the current bounds at each draw. The static factory turns a colour resource into a colour
 * value, and alpha and colour filter go to both paints alike.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * A letter avatar: one character drawn in the middle of a coloured circle (or rectangle).
 */
public class CharacterDrawable extends Drawable {

    private final String mCharacter;
    private final boolean mIsCircle;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Takes an already resolved colour value; create is the way in from a resource id.
     */
    private CharacterDrawable(char ch, boolean isCircle, int color) {
        mCharacter = String.valueOf(ch);
        mIsCircle = isCircle;
        mBackgroundPaint.setColor(color);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static CharacterDrawable create(Context context, char ch, boolean isCircle, @ColorRes int color) {
        return new CharacterDrawable(ch, isCircle, ContextCompat.getColor(context, color));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mIsCircle) {
            // The radius is half the shorter side, so on 100×60 bounds it is 30 and the circle
            // touches top and bottom.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, mBackgroundPaint);
        } else {
            canvas.drawRect(bounds, mBackgroundPaint);
        }
        mTextPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline below
        // the centre: with ascent -40 and descent 10 it lands 15 below, centring the glyph.
        float baseline = bounds.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mCharacter, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBackgroundPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
