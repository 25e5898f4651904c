/*
 * Adds size to the inherited colour transition: titles rest at 0.8 scale and reach full size when
 * selected. They scale linearly with the scroll percentages the indicator passes in.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Tab title that also grows as its page comes in and shrinks as it leaves.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private static final float MIN_SCALE = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        // Starts small so titles look unselected before any scroll or selection event arrives.
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Half-way in, 0.8 + 0.2 × 0.5 gives 0.9.
        float scale = MIN_SCALE + (1.0f - MIN_SCALE) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: half-way out, 1 - 0.2 × 0.5 also gives 0.9.
        float scale = 1.0f + (MIN_SCALE - 1.0f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Sets the end value outright, so the final size does not depend on the last percentage
        // received.
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }
}
