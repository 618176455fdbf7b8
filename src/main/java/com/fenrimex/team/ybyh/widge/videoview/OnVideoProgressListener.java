package com.fenrimex.team.ybyh.widge.videoview;

/** Told about a SmallVideoJzvd's playback while it plays. */
public interface OnVideoProgressListener {

    /**
     * Called about three times a second while playing.
     *
     * @param progress percent played, 0..100
     * @param position position in milliseconds
     * @param duration length in milliseconds
     */
    void setProgressAndText(int progress, long position, long duration);

    /** Called once when the video has played to its end (never while looping). */
    void onStateAutoComplete();
}
