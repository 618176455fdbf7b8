package com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.model;

/**
 * Where one title sits inside the navigator, for the indicator to draw under it.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        // Integer division rounds down: a title from 10 to 25 has its centre at 17.
        return mLeft + width() / 2;
    }
}
