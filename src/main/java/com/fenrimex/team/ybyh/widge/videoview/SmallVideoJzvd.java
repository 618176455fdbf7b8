package com.fenrimex.team.ybyh.widge.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The player of the detail screens: no full-screen button; it reports its progress and its end to
 * an OnVideoProgressListener, and its start button can be turned off (the try-watch limit).
 */
public class SmallVideoJzvd extends Jzvd {

    private OnVideoProgressListener onVideoProgressListener;

    public SmallVideoJzvd(Context context) {
        super(context);
        // The button exists only after Jzvd's constructor has inflated the layout.
        fullscreenButton.setVisibility(View.GONE);
    }

    public SmallVideoJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullscreenButton.setVisibility(View.GONE);
    }

    public void setOnVideoProgressListener(OnVideoProgressListener onVideoProgressListener) {
        this.onVideoProgressListener = onVideoProgressListener;
    }

    /** With false, taps on the start button or the video no longer start or resume it. */
    public void setStartButtonEnable(boolean enable) {
        // onClick returns before looking at the state, so taps on the video do not pause it
        // either.
        startButtonEnable = enable;
        startButton.setEnabled(enable);
    }

    @Override
    protected void onProgress(int progress, long position, long duration) {
        // The view updates first, then the listener gets the same values.
        super.onProgress(progress, position, duration);
        if (onVideoProgressListener != null) {
            onVideoProgressListener.setProgressAndText(progress, position, duration);
        }
    }

    @Override
    protected void onStateAutoComplete() {
        // By now the state is STATE_AUTO_COMPLETE and the media player has been released.
        super.onStateAutoComplete();
        if (onVideoProgressListener != null) {
            onVideoProgressListener.onStateAutoComplete();
        }
    }
}
