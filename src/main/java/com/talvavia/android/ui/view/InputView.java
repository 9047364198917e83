/*
 * A single-line text field that paints its text as a row of fixed-width slots, one character per
 * slot up to the maximum length, with an underline in each empty slot. Slot width, gap width,
 * maximum length and the text and underline paints come from styled attributes in the constructor.
 * setMaxLength keeps the length filter and the measured width in step with the slot count. Each
 * text change redraws the view and may notify the done listener, while a key listener can take
 * keys before the input method. The background setters are overridden as no-ops, so backgrounds
 * set through them are ignored.
 */
package com.talvavia.android.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.talvavia.android.R;

import java.util.Arrays;

public class InputView extends AppCompatEditText {

    private final Paint mTextPaint;
    private final Paint mHintPaint;
    private int mDividerWidth;
    private int mHintWidth;
    private int mMaxLength;
    private OnInputDoneListener mOnInputDoneListener;
    private OnKeyPreImeListener mOnKeyPreImeListener;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputView);
        // Attribute indices follow the order of the InputView styleable. The maximum length
        // defaults to 6, and no layout is requested because the view is still being built.
        setMaxLength(typedArray.getInt(2, 6), false);
        float textSize = typedArray.getDimensionPixelSize(0, 0);
        int textColor = typedArray.getColor(1, Color.BLACK);
        mHintWidth = typedArray.getDimensionPixelSize(3, 0);
        int hintsColor = typedArray.getColor(6, Color.BLACK);
        int hintsStrokeWidth = typedArray.getDimensionPixelSize(4, 0);
        mDividerWidth = typedArray.getDimensionPixelSize(5, 0);
        typedArray.recycle();

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);

        mHintPaint = new Paint();
        mHintPaint.setColor(hintsColor);
        mHintPaint.setStrokeWidth(hintsStrokeWidth);

        setSingleLine(true);
    }

    /**
     * Arrays.copyOf gives a new array one slot longer, and the element goes into that last slot.
     */
    private static <T> T[] append(T[] arr, T element) {
        final int N = arr.length;
        T[] newArr = Arrays.copyOf(arr, N + 1);
        newArr[N] = element;
        return newArr;
    }

    public void setMaxLength(int maxLength, boolean requestLayout) {
        mMaxLength = maxLength;
        // An existing LengthFilter is replaced in place so the filters never hold two length
        // limits; other filters are kept. If there is none, the new one is appended.
        InputFilter[] inputFilters = getFilters();
        Integer index = null;
        for (int i = 0; i < inputFilters.length; i++) {
            InputFilter inputFilter = inputFilters[i];
            if (inputFilter instanceof InputFilter.LengthFilter) {
                index = i;
                break;
            }
        }
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        if (index != null) {
            inputFilters[index] = lengthFilter;
        } else {
            inputFilters = InputView.append(inputFilters, lengthFilter);
        }
        setFilters(inputFilters);

        if (requestLayout) {
            this.requestLayout();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A listener returning true consumes the key before the input method sees it; otherwise
        // normal handling runs.
        if (mOnKeyPreImeListener != null) {
            if (mOnKeyPreImeListener.handleKeyPreIme(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measurement runs first and is then overridden with the slot-based size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Wide enough for every slot and the gaps between them. Maximum length 6, slot 40 px
            // and gap 10 px give 6 × 40 + 5 × 10 = 290 px, and AT_MOST does not cap this.
            result = mMaxLength * mHintWidth + (mMaxLength - 1) * mDividerWidth;
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The height of one line of the text paint, capped by the parent's limit under
            // AT_MOST.
            result = getSuggestedMinHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int y = height / 2;
        // Ascent is negative and descent positive, so this shifts the baseline to put the middle
        // of the glyphs at the middle of the canvas.
        int baseline = (int) (canvas.getHeight() / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
        int x = 0;
        // The text is trimmed first, so leading and trailing spaces take no slot.
        char[] textArray = getText().toString().trim().toCharArray();
        // Slot i starts at x = i × (slot width + gap). The loop also stops once a slot would start
        // at or past the canvas width.
        for (int i = 0; i < mMaxLength && x < width; i++) {
            if (i != 0) {
                x += mDividerWidth + mHintWidth;
            }
            Character ch = getChar(textArray, i);
            if (ch == null) {
                // An empty slot gets an underline across the slot at mid height; a filled slot
                // gets its character centred on the slot.
                canvas.drawLine(x, y, x + mHintWidth, y, mHintPaint);
            } else {
                canvas.drawText(ch.toString(), x + mHintWidth / 2, baseline, mTextPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Fires on every change that leaves the text at or past the maximum length, not just the
        // first, so the listener may be called more than once.
        if (text.length() >= mMaxLength) {
            if (mOnInputDoneListener != null) {
                mOnInputDoneListener.onInputDone(text);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        invalidate();
    }

    public Character getChar(char[] chars, int position) {
        // Returns null past the end of the text, which onDraw treats as an empty slot.
        return chars.length > position ? chars[position] : null;
    }

    /**
     * 返回文本的尺寸。在测量高度时，如果没有指定高度或高度为wrap_content，则使用此方法来获取View的建议高度
     */
    public int getSuggestedMinHeight() {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Full line height from the top to the bottom of the font metrics; for example, top -40
        // and bottom 10 give 50.
        float height = fontMetrics.bottom - fontMetrics.top;
        return (int) height;
    }

    @Override
    public void setBackground(Drawable background) {
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
    }

    @Override
    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
    }

    @Override
    public void setBackgroundResource(int resId) {
    }

    public InputView setOnInputDoneListener(OnInputDoneListener onInputDoneListener) {
        mOnInputDoneListener = onInputDoneListener;
        return this;
    }

    public InputView setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        mOnKeyPreImeListener = listener;
        return this;
    }

    public interface OnKeyPreImeListener {
        boolean handleKeyPreIme(int keyCode, KeyEvent keyEvent);
    }

    public interface OnInputDoneListener {
        void onInputDone(CharSequence text);
    }
}
