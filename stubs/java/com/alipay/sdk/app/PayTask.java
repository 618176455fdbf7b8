/*
 * Stand-in for the Alipay SDK's PayTask, which pays through Alipay's app or page. Nothing is paid
 * here: payV2() answers resultStatus 6001 (cancelled by the user), unless a test's own
 * setNextPaid(true) call (stand-in only) makes the next payment answer 9000 (paid).
 * Like the SDK's, payV2() blocks and is meant for a background thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Stand-in only: a test decides that the next payment goes through. */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /**
     * Ignores both arguments; the SDK pays the given order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = nextPaid;
            nextPaid = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
