/*
 * Stand-in for the Upyun upload SDK's UpCompleteListener: hears the end of an upload with the
 * service's answer text.
 */
package com.upyun.library.listener;

public interface UpCompleteListener {

    void onComplete(boolean isSuccess, String result, Exception error);
}
