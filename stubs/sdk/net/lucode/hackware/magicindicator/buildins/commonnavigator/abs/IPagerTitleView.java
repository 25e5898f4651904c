// Stand-in for MagicIndicator's IPagerTitleView: a title told when it is selected and while pages scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** enterPercent goes 0 to 1 as this title becomes the selected one. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** leavePercent goes 0 to 1 as this title stops being the selected one. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
