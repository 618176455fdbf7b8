/*
 * Stand-in for the Chuanglan (Shanyan) one-key login SDK's GetPhoneInfoListener: hears the
 * outcome of pre-fetching the SIM's number (1022: ready).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
