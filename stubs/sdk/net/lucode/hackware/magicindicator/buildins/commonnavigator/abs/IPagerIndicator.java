// Stand-in for MagicIndicator's IPagerIndicator: follows the pager over the navigator's title views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The library hands over PositionData here, not title views.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The navigator's title views, in page order; positions are read from them when drawing. */
    void onTitleViewsProvided(List<View> titleViews);
}
