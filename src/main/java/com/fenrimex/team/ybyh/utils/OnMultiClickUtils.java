package com.fenrimex.team.ybyh.utils;

/**
 * Guards against repeated taps.
 */
public class OnMultiClickUtils {
    /** Taps closer together than this count as one. */
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True when this tap should be handled: the last handled one was at least a second ago.
     */
    public static boolean isMultiClickClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
