/*
 * Draws a green scan frame and animates it by redrawing itself about every 16 ms. Each onDraw
 * paints eight bars that form four L-shaped corners, then a thin horizontal line at mLineOffset.
 * It then moves that offset down and schedules the next frame, so the loop runs for as long as the
 * view keeps being drawn.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan window over the camera preview: corner brackets and a scan line moving down.
 */
public class WeChatQrScannerView extends View {

    private static final long FRAME_DELAY = 16L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Top of the scan line in pixels, kept below the view height by the modulo in onDraw.
     */
    private float mLineOffset;

    public WeChatQrScannerView(Context context) {
        this(context, null);
    }

    public WeChatQrScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeChatQrScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Corner arms are an eighth of the shorter side: a 400x800 view gets 50-pixel arms.
        float corner = Math.min(width, height) / 8f;
        // Bars are 4 dp thick, which is 8 pixels at density 2; the scan line is half as thick.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        canvas.drawRect(0, 0, corner, stroke, mPaint);
        canvas.drawRect(0, 0, stroke, corner, mPaint);
        canvas.drawRect(width - corner, 0, width, stroke, mPaint);
        canvas.drawRect(width - stroke, 0, width, corner, mPaint);
        canvas.drawRect(0, height - stroke, corner, height, mPaint);
        canvas.drawRect(0, height - corner, stroke, height, mPaint);
        canvas.drawRect(width - corner, height - stroke, width, height, mPaint);
        canvas.drawRect(width - stroke, height - corner, width, height, mPaint);
        canvas.drawRect(stroke, mLineOffset, width - stroke, mLineOffset + stroke / 2, mPaint);
        // Steps one stroke per frame and wraps at the bottom: with height 800 and stroke 8, offset
        // 792 becomes 0. A zero height resets the offset to 0, since a float modulo by zero would
        // give NaN.
        mLineOffset = height > 0 ? (mLineOffset + stroke) % height : 0;
        postInvalidateDelayed(FRAME_DELAY);
    }
}
