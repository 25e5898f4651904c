/*
 * A custom EditText that never draws its own text. Instead it draws four rounded boxes and fills
 * one dot for each typed digit. init fixes the input to a numeric password limited to four
 * characters. onDraw sizes the boxes from the padded area on every frame and counts the current
 * text to decide how many dots to draw.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Four-digit code input drawn as four boxes; each typed digit shows as a dot in its box.
 * Listen with addTextChangedListener.
 */
public class CaptchaInputView extends AppCompatEditText {

    /**
     * Sets both the box count and the maximum input length, so changing it changes both together.
     */
    private static final int LENGTH = 4;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CaptchaInputView(Context context) {
        super(context);
        init();
    }

    public CaptchaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CaptchaInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The number class with the password variation asks for a numeric keyboard and masked
        // input.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter drops any input past four characters, so the typed count never exceeds
        // LENGTH and no dot can fall outside a box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The boxes replace the normal text display, so the cursor and the long-press selection
        // are turned off.
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        // Minimum height is 56dp; at density 3 that is 168px.
        setMinHeight((int) (56 * density));
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mBoxPaint.setColor(0xFFCCCCCC);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(0xFF333333);
    }

    /**
     * super.onDraw is never called, so the EditText text itself is never painted; only the boxes
     * and dots appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = 12 * density;
        // The box side is the smaller of the width share and the height. Example: 300px wide,
        // 100px tall at density 2 gives a gap of 24, then (300 - 72) / 4 = 57, and min(57, 100) =
        // 57.
        float box = Math.min((width - gap * (LENGTH - 1)) / LENGTH, height);
        // Centers the row horizontally. With box 57 and gap 24 the row is 228 + 72 = 300 wide, so
        // startX is just the left padding.
        float startX = getPaddingLeft() + (width - (box * LENGTH + gap * (LENGTH - 1))) / 2;
        // Centers the boxes vertically: (100 - 57) / 2 = 21.5 below the top padding.
        float top = getPaddingTop() + (height - box) / 2;
        // Counts the typed characters and treats null text as 0; each of the first typed boxes
        // gets a dot.
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = startX + i * (box + gap);
            mRect.set(left, top, left + box, top + box);
            // The corner radius is 4dp. One RectF is reused for every box, so onDraw allocates
            // nothing per frame.
            canvas.drawRoundRect(mRect, 4 * density, 4 * density, mBoxPaint);
            if (i < typed) {
                canvas.drawCircle(mRect.centerX(), mRect.centerY(), 5 * density, mDotPaint);
            }
        }
    }
}
