/*
 * Stand-in for the Chuanglan (Shanyan) one-key login SDK's OneKeyLoginListener: hears the
 * sign-in outcome (1000 with {"token":...}; 1011: the user backed out).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
