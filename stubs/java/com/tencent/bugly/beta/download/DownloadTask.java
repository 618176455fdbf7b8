/*
 * Stand-in for the Bugly upgrade SDK's DownloadTask: the download of the upgrade's apk, with its
 * state and progress.
 */
package com.tencent.bugly.beta.download;

import java.io.File;

public class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int FAILED = 4;
    public static final int DELETED = 5;

    private final String downloadUrl;
    private final File saveFile;
    private volatile int status = INIT;
    private volatile long savedLength;
    private volatile long totalLength;

    public DownloadTask(String downloadUrl, File saveFile) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public int getStatus() {
        return status;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSavedLength(long savedLength) {
        this.savedLength = savedLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
