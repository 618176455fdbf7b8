/*
 * Stand-in for the Bugly upgrade SDK's DownloadListener: hears the progress and the end of the
 * upgrade's download.
 */
package com.tencent.bugly.beta.download;

public interface DownloadListener {

    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String message);
}
