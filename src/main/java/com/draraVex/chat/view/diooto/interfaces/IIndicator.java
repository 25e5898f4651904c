package com.draraVex.chat.view.diooto.interfaces;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

/**
 * Contract for an indicator that attaches to a FrameLayout, shows with a ViewPager, and follows
 * finger moves and release.
 */
public interface IIndicator {

    void attach(FrameLayout root);

    void onShow(ViewPager viewPager);

    void fingerRelease(boolean isDismiss, boolean isMoveRight);

    void move(float x, float y);
}
