package com.fenrimex.team.ybyh.widge.picselect.config;

/** The kinds of media a gallery can be opened for. */
public final class PictureMimeType {

    public static final int TYPE_VIDEO = 2;

    /**
     * Holds constants only; the private constructor stops instances.
     */
    private PictureMimeType() {
    }

    /** A gallery of the device's videos. */
    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
