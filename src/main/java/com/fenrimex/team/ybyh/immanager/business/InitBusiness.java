package com.fenrimex.team.ybyh.immanager.business;

import android.content.Context;

import com.fenrimex.team.ybyh.immanager.ImConstant;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * Starts the IM SDK with the app's id; it must run before any IM login.
 */
public class InitBusiness {

    private InitBusiness() {

    }

    public static void start(Context context) {
        // Uses the given context and ImConstant.SDK_APPID. Call it once before any IM login.
        TIMManager.getInstance().init(context, new TIMSdkConfig(ImConstant.SDK_APPID));
    }
}
