/*
 * Custom view that draws a ring chart. An adapter supplies a count, a value and a color per slice,
 * and a total, and onDraw strokes one arc for each slice. The stroke width defaults to 40 and can
 * be set through the stroke_width attribute. Without an adapter, or when the values sum to zero, a
 * single gray full ring is drawn instead. setAdapter requests both a layout pass and a redraw.
 */
package com.talvavia.android.circularchartview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularChartView extends View {

    Adapter mAdapter;

    private int mWidth;
    private int mHeight;
    private float mRadius;

    /**
     * This width is used for the stroke and is also subtracted from the smaller view side to size
     * the ring.
     */
    private float mStrokeWidth = 40;
    private Paint cyclePaint;

    private static final int DEFAULT_COLOR = Color.parseColor("#E8E8E8");

    public CircularChartView(Context context) {
        this(context, null);
    }

    public CircularChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            // 设置自定义属性
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CircularChartView, 0, 0);
            mStrokeWidth = a.getDimension(R.styleable.CircularChartView_stroke_width, mStrokeWidth);
            a.recycle();
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter adapter) {
        this.mAdapter = adapter;
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mRadius is the side of the square that holds the ring. For a 200x300 view with stroke 40
        // it is 160, and the translate moves by 100-80=20 and 150-80=70 to center that square.
        mRadius = Math.min(mWidth, mHeight) - mStrokeWidth;
        canvas.translate(mWidth / 2 - mRadius / 2.0f, mHeight / 2 - mRadius / 2.0f);
        initPaint();
        drawCycle(canvas);
    }

    private void initPaint() {
        if (null != cyclePaint) {
            cyclePaint.reset();
        }
        cyclePaint = new Paint();
        cyclePaint.setAntiAlias(true);
        cyclePaint.setStyle(Paint.Style.STROKE);
        cyclePaint.setStrokeWidth(mStrokeWidth);
    }

    private void drawCycle(Canvas canvas) {
        boolean noHaveAdapter = null == mAdapter;

        // This sum only decides the empty case, since the sweeps below divide by the adapter's
        // getSum. The slices fill exactly 360 degrees only when getSum equals the summed values.
        float sum = 0;
        if (!noHaveAdapter) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                sum += mAdapter.getValue(i);
            }
        }

        if (noHaveAdapter || sum == 0) {
            cyclePaint.setColor(DEFAULT_COLOR);
            canvas.drawArc(new RectF(0, 0, mRadius, mRadius), 0, 360, false, cyclePaint);
            return;
        }

        float startAngle = 0;
        float sweepAngle = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            cyclePaint.setColor(mAdapter.getColor(i));
            // Each slice starts where the previous one ended. For example, values 1 and 3 with
            // getSum 4 give a sweep of 90 starting at 0, then a sweep of 270 starting at 90.
            startAngle += sweepAngle;
            sweepAngle = 360 * (mAdapter.getValue(i) / mAdapter.getSum());
            canvas.drawArc(new RectF(0, 0, mRadius, mRadius), startAngle, sweepAngle, false, cyclePaint);
        }
    }

    /**
     * Data source for the chart; getCount returns a float that both loops compare against an int
     * index.
     */
    public static abstract class Adapter {

        public abstract float getCount();

        public abstract float getValue(int position);

        public abstract int getColor(int position);

        public abstract float getSum();

    }


}
