/*
 * Stand-in for the Upyun upload SDK's UpProgressListener: hears how many bytes of an upload went.
 */
package com.upyun.library.listener;

public interface UpProgressListener {

    void onRequestProgress(long bytesWrite, long contentLength);
}
