package com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title. onEnter/onLeave give how far the pager has moved onto or off its page.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The percents run from 0 to 1, and CommonNavigator always passes leftToRight as true.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
