/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which reports page and session times to
 * Umeng's servers. Nothing is reported here: the calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
