package com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs;

import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark drawn under the current title, moved with the pager.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Called after every layout of the navigator. The list is the navigator's own and is cleared
     * and refilled in place.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
