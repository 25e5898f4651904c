/*
 * Draws 28 labels in equal-height slots down the view and maps a touch's y coordinate to a slot. A
 * change of slot while the finger is down updates the optional overlay text view and the listener.
 * Lifting or cancelling hides the overlay and forgets the slot. The position passed to the
 * listener is the slot's index in INDEXES.
 */
package com.galtafen.uikit.picker.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index "定位", "热门", A-Z. Touching or sliding over it reports the index under the
 * finger and shows it in the overlay text view while the finger is down.
 */
public class SideIndexBar extends View {

    private static final String[] INDEXES = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The slot under the finger, or -1 when no touch is in progress; it keeps moves within one
     * slot silent.
     */
    private int mCurrent = -1;
    private TextView mOverlay;
    private OnIndexTouchedChangedListener mListener;

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        mOverlay = overlay;
        return this;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // The content height split into 28 slots; this is 0 or less before layout.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / INDEXES.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < INDEXES.length; i++) {
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Subtracting half of ascent plus descent puts each label's vertical middle on its
            // slot centre.
            canvas.drawText(INDEXES[i], getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = itemHeight();
                if (itemHeight <= 0) {
                    // Before layout there are no slots, but the event is still consumed.
                    return true;
                }
                // Example: a bar 560 px tall with no padding has 20 px slots; y 45 gives 2.25,
                // which truncates to 2, "A".
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // A finger dragged above or below the bar stays on the first or last slot instead
                // of indexing out of range.
                index = Math.max(0, Math.min(INDEXES.length - 1, index));
                if (index != mCurrent) {
                    mCurrent = index;
                    if (mOverlay != null) {
                        mOverlay.setText(INDEXES[index]);
                        mOverlay.setVisibility(VISIBLE);
                    }
                    if (mListener != null) {
                        mListener.onIndexChanged(INDEXES[index], index);
                    }
                }
                // Consuming ACTION_DOWN is what makes the view receive the moves and the up that
                // follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that touching the same slot again in the next gesture is reported.
                mCurrent = -1;
                if (mOverlay != null) {
                    mOverlay.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
