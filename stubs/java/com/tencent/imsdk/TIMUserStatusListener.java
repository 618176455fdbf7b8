/*
 * Stands in for Tencent IM's TIMUserStatusListener (IM SDK). The stand-in has no second device to
 * force the user offline and checks no ticket expiry, so it never calls these.
 */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
