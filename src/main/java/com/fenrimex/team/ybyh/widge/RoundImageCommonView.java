/*
 * Adds no behaviour to RoundAngleImageView; each constructor passes straight through, so the
 * radius and its 5 dp default are the same.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded-corner ImageView (see {@link RoundAngleImageView}; app:round_radius).
 */
public class RoundImageCommonView extends RoundAngleImageView {

    public RoundImageCommonView(Context context) {
        super(context);
    }

    public RoundImageCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
