package com.fenrimex.team.ybyh.widge.videoview;

import android.content.Context;
import android.util.AttributeSet;

/** The standard player: play/pause, seek bar, times and a full-screen button. */
public class JzvdStdVideo extends Jzvd {

    /**
     * All behaviour comes from Jzvd, including the jz_layout_std layout.
     */
    public JzvdStdVideo(Context context) {
        super(context);
    }

    public JzvdStdVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
