/*
 * Stand-in for the Chuanglan (Shanyan) one-key login SDK's OpenLoginAuthListener: hears whether
 * the authorisation page opened (1000: opened).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
