package com.fenrimex.team.ybyh.utils.imagepicker.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    /** Converts dp to whole pixels for the screen's density. */
    public static int dp2px(Context context, float dpVal) {
        // The cast truncates rather than rounds, so 1.9 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
