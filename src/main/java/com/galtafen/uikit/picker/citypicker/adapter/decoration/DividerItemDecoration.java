/*
 * Draws a hairline divider in the gap it reserves below each row. The line is indented from the
 * left and runs to the right padding.
 */
package com.galtafen.uikit.picker.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under every row but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();
    private int mHeight;
    private int mPaddingLeft;

    public DividerItemDecoration(Context context) {
        mPaint.setColor(0xFFEEEEEE);
        float density = context.getResources().getDisplayMetrics().density;
        // Half a density-independent pixel, but at least one pixel: at density 1.5, (int) 0.75 is
        // 0 and max lifts it to 1; at density 4 it is 2.
        mHeight = Math.max(1, (int) (0.5f * density));
        mPaddingLeft = (int) (16 * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets mHeight of bottom space, the last one included, and onDraw paints into
        // that space.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops before the last attached child, so the bottom-most visible row gets no
        // line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
