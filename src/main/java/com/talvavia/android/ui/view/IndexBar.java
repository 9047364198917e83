/*
 * Draws the entries as a column of equal-height cells and maps a vertical touch to the entry of
 * the cell under it. A touch-down reports start, then change; a move reports change only when the
 * cell differs from the focused one; up or cancel reports end. The focused index feeds
 * getFocusIndexY, and setNavigators replaces the entries and clears the focus.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The A–Z side index of a list: shows the given letters top to bottom and reports the one under the finger.
 * Each entry is a letter and the adapter position of the first row with that initial.
 */
public class IndexBar extends View {

    public interface OnTouchingLetterChangeListener {
        void onTouchingLetterChanged(Pair<Character, Integer> item);

        void onTouchingStart(Pair<Character, Integer> item);

        void onTouchingEnd(Pair<Character, Integer> item);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Pair<Character, Integer>> mNavigators = new ArrayList<>();
    private OnTouchingLetterChangeListener mListener;
    private int mFocusIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNavigators(List<Pair<Character, Integer>> indexes) {
        // A null list becomes empty; a given list is kept as the same object, so later changes to
        // it show at the next draw.
        mNavigators = indexes == null ? new ArrayList<Pair<Character, Integer>>() : indexes;
        mFocusIndex = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener) {
        mListener = listener;
    }

    /**
     * The height of one letter cell.
     */
    public float getSingleHeight() {
        // With 10 entries on a 500-pixel bar each cell is 50; with none it is 0, which leaves
        // onDraw's loop empty.
        return mNavigators.isEmpty() ? 0 : (float) getHeight() / mNavigators.size();
    }

    /**
     * The offset of the touched letter's cell from the top of the bar.
     */
    public float getFocusIndexY() {
        // Before any touch the focus is -1, counted as the first cell, so this gives 0.
        return Math.max(mFocusIndex, 0) * getSingleHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float single = getSingleHeight();
        // Text is 80% of the smaller of cell height and bar width, so letters fit both ways.
        mPaint.setTextSize(Math.min(single, getWidth()) * 0.8f);
        for (int i = 0; i < mNavigators.size(); i++) {
            float baseline = single * i + single / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mNavigators.get(i).first), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mNavigators.isEmpty()) {
            return false;
        }
        // With 50-pixel cells, y=-60 gives -1 and y=520 over 10 entries gives 10; clamping turns
        // these into the first and last entry.
        int index = (int) (event.getY() / getSingleHeight());
        index = Math.max(0, Math.min(index, mNavigators.size() - 1));
        Pair<Character, Integer> item = mNavigators.get(index);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFocusIndex = index;
                if (mListener != null) {
                    mListener.onTouchingStart(item);
                    mListener.onTouchingLetterChanged(item);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (index != mFocusIndex) {
                    mFocusIndex = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(item);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onTouchingEnd(item);
                }
                break;
            default:
                break;
        }
        // Claiming every event, the down included, keeps the rest of the gesture coming here.
        return true;
    }
}
