/*
 * Holds one picked media file: its path, its mime type and, for a video, its length. Nothing in
 * the class sets compressPath or compressed, so they read null and false.
 */
package com.fenrimex.team.ybyh.widge.picselect.entity;

import java.io.Serializable;

/** One picked media file. */
public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;
    private boolean compressed;
    /** Length of a video in milliseconds. */
    private long duration;
    private String mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, String mimeType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public long getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }
}
