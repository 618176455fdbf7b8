/*
 * Adds no behaviour to RoundAngleImageView; each constructor passes straight through, so the
 * corners follow the same attribute and the same 5 dp default.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded-corner ImageView (see {@link RoundAngleImageView}; app:round_radius).
 */
public class RoundAngleImageCommonView extends RoundAngleImageView {

    public RoundAngleImageCommonView(Context context) {
        super(context);
    }

    public RoundAngleImageCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
