package com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A title that grows to full size and blends to the selected colour as its page comes in, and
 * shrinks back to the normal colour as the page leaves.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * Unselected titles are drawn at 75% size.
     */
    private static final float MIN_SCALE = 0.75f;
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(MIN_SCALE);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Colour and size move together: at enterPercent 0.4 the scale is 0.75 + 0.25 × 0.4 =
        // 0.85.
        setTextColor((Integer) mEvaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
        setScale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) mEvaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
        // This mirrors onEnter. A leavePercent of 1, as sent to titles away from the scroll, gives
        // MIN_SCALE and the normal colour.
        setScale(1f + (MIN_SCALE - 1f) * leavePercent);
    }

    private void setScale(float scale) {
        // Scaling is about the view's pivot, its centre by default, and does not change the width
        // it takes in layout.
        setScaleX(scale);
        setScaleY(scale);
    }
}
