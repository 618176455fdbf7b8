package com.fenrimex.team.ybyh.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The look of the one-key login authorisation page.
 */
public class ConfigUtils {

    public static ShanYanUIConfig getCJSConfig(Context context) {
        // The authorisation page uses the builder's defaults.
        return new ShanYanUIConfig.Builder().build();
    }
}
