package com.fenrimex.team.ybyh.widge.smartrefresh.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the screen density.
 */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        // The 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, so 28px.
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
