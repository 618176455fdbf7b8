package com.fenrimex.team.ybyh.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenrimex.team.ybyh.ApplicationUtil;

/**
 * Short toasts on the application context; a new message replaces the one still showing.
 */
public class ToastUtil {
    private static Toast mToast;

    public static void showShortToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(ApplicationUtil.getContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
