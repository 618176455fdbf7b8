/*
 * Stand-in for the Umeng share SDK's UMShareAPI. Signing in with a platform needs its app and
 * account; here getPlatformInfo() signs in one fixed stand-in WeChat user: the listener hears
 * onStart, then onComplete with the profile map (openid, unionid, uid, name, gender, iconurl),
 * on the main thread. The SDK's own result screens are not used, so onActivityResult() has
 * nothing to do.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The SDK's action code of a profile request. */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Every platform, QQ or SINA included, gets this WeChat profile, and the config's
     * isNeedAuthOnGetUserInfo is never read.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = new HashMap<>();
        profile.put("openid", "oStandInWeChat0001");
        profile.put("unionid", "uStandInWeChat0001");
        profile.put("uid", "uStandInWeChat0001");
        profile.put("name", "微信用户");
        profile.put("gender", "男");
        profile.put("iconurl", "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
