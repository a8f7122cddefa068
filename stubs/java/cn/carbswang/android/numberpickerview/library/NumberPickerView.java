// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library), which is not served
// here: a vertical wheel over the displayed values. The current value (an index into them) is drawn
// in the middle row, its neighbours above and below. Dragging moves by one value per row height,
// and a tap on the upper or lower row steps to it; the listener hears each change the user makes
// (not those made through setValue). New displayed values start again at the first one.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps an index mValue into a private copy of the displayed values. onTouchEvent sets that index
 * and the pixel mOffset. onDraw paints up to five rows around the index, shifted by mOffset and
 * shrunk and greyed with distance from the centre. onMeasure asks for the widest text plus one row
 * height, by three rows.
 */
public class NumberPickerView extends View {
    private static final int VISIBLE_ROWS = 3;

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final int mRowHeight;
    private String[] mDisplayedValues = new String[0];
    private int mValue;
    private OnValueChangeListener mListener;
    private float mDownY;
    private int mDownValue;
    private float mOffset;
    private boolean mDragged;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text size and row height are fixed here, and the attributes go only to View. The library
        // instead reads its own npv_ attributes, such as the shown row count and text colours.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mRowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void refreshByNewDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues != null ? displayedValues.clone() : new String[0];
        mValue = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public String getContentByCurrValue() {
        return mDisplayedValues.length == 0 ? null : mDisplayedValues[mValue];
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = clamp(value);
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(value, mDisplayedValues.length - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mTextSize);
        float textWidth = 0;
        for (String value : mDisplayedValues) {
            textWidth = Math.max(textWidth, mPaint.measureText(value == null ? "" : value));
        }
        int width = Math.round(textWidth) + mRowHeight + getPaddingLeft() + getPaddingRight();
        int height = mRowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = mValue + row;
            if (index < 0 || index >= mDisplayedValues.length || mDisplayedValues[index] == null) {
                continue;
            }
            float y = centerY + row * mRowHeight + mOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (mRowHeight * (VISIBLE_ROWS / 2f)));
            mPaint.setTextSize(mTextSize * (1.25f - 0.35f * distance));
            mPaint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
            canvas.drawText(mDisplayedValues[index], centerX, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mDisplayedValues.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownY = event.getY();
                mDownValue = mValue;
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - mDownY;
                mDragged |= Math.abs(dy) > mRowHeight / 4f;
                mValue = clamp(mDownValue - Math.round(dy / mRowHeight));
                mOffset = dy + (mValue - mDownValue) * mRowHeight;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    float fromCenter = event.getY() - getHeight() / 2f;
                    if (Math.abs(fromCenter) > mRowHeight / 2f) {
                        mValue = clamp(mDownValue + (fromCenter > 0 ? 1 : -1));
                    }
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mValue != mDownValue && mListener != null) {
                    mListener.onValueChange(this, mDownValue, mValue);
                }
                return true;
            default:
                return true;
        }
    }
}
