package com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies the navigator's titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * A result that is not a View is left out of the row.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * May return null, which means no indicator is shown.
     */
    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * Share of the width a title gets in adjust mode.
     */
    public float getTitleWeight(Context context, int index) {
        // Equal weights by default, so the titles share the width evenly.
        return 1;
    }
}
