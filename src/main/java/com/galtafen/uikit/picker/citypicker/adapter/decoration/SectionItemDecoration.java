/*
 * Groups the adapter's cities into sections by City.getSection and draws a header strip in a gap
 * reserved above each section's first row. getItemOffsets makes the gap, onDraw paints the headers
 * of rows on screen, and onDrawOver paints the first visible row's header on top of everything.
 * All three read mData by adapter position, so it must match the adapter's list in order and size,
 * and setData has to be called whenever the adapter gets a new list.
 */
package com.galtafen.uikit.picker.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.galtafen.uikit.picker.citypicker.model.City;

import java.util.List;

/**
 * Section headers above the first city of each section (City.getSection), with the current
 * section's header kept at the top while scrolling. The list must be the one the adapter shows.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private List<City> mData;
    private Paint mBgPaint = new Paint();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeight;
    private int mPaddingLeft;

    public SectionItemDecoration(Context context, List<City> data) {
        mData = data;
        mBgPaint.setColor(0xFFF5F5F5);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics()));
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = (int) (32 * density);
        mPaddingLeft = (int) (16 * density);
    }

    public void setData(List<City> data) {
        mData = data;
    }

    /**
     * Filters out NO_POSITION (-1), which is reported for views being removed, and positions past
     * a list that has shrunk.
     */
    private boolean valid(int position) {
        return mData != null && position >= 0 && position < mData.size();
    }

    private boolean startsSection(int position) {
        // Needs a valid position. Sections compare with equals, and getSection never returns null.
        return position == 0 || !mData.get(position).getSection().equals(mData.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (valid(position) && startsSection(position)) {
            outRect.set(0, mHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (valid(position) && startsSection(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The header fills the gap above the row and ends where the row's top margin
                // starts.
                int bottom = child.getTop() - params.topMargin;
                drawHeader(c, left, bottom - mHeight, right, bottom, mData.get(position).getSection());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (!valid(position)) {
            return;
        }
        String section = mData.get(position).getSection();
        int top = parent.getPaddingTop();
        // The next section's header pushes this one up as it arrives.
        if (valid(position + 1) && !mData.get(position + 1).getSection().equals(section)
                && first.getBottom() < top + mHeight) {
            // Reached only when the first visible row is the last of its section and its bottom
            // has risen into the header band. Example: mHeight 96, top padding 0, row bottom at 40
            // gives top -56, so the header spans -56 to 40 and meets the next header.
            top = first.getBottom() - mHeight;
        }
        drawHeader(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, section);
    }

    private void drawHeader(Canvas c, int left, int top, int right, int bottom, String text) {
        c.drawRect(left, top, right, bottom, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text: ascent is negative, so subtracting half of ascent plus descent moves
        // the baseline down from the middle by half the glyph height.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(text, left + mPaddingLeft, baseline, mTextPaint);
    }
}
