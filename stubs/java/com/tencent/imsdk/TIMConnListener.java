/*
 * Stands in for Tencent IM's TIMConnListener (IM SDK): the state of the link to the IM server. The
 * stand-in keeps everything in this process, so its link never drops and it never calls these.
 */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
