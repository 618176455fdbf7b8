/*
 * Stand-in for the Xiaomi push SDK's MiPushClient, which receives pushes through Xiaomi's
 * servers. Nothing is pushed here: registration is only recorded, and as the stand-in posts no
 * notifications, clearing them has nothing to clear.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static boolean registered;

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        registered = true;
    }

    public static synchronized void unregisterPush(Context context) {
        registered = false;
    }

    public static void clearNotification(Context context) {
    }
}
