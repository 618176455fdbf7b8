/*
 * Stand-in for the Chuanglan (Shanyan) one-key login SDK's OneKeyLoginManager, which gets a token
 * for the SIM's number from the carrier. Here the "SIM" number is the Java system property
 * ybyh.shanyan.phone (default 13800138000): getPhoneInfo() answers 1022 (pre-fetch done);
 * openLoginAuth() answers 1000 (page opened) and then, as if the user tapped the sign-in button,
 * 1000 with {"token":"sy_<phone>"}, the token the app's server exchanges for the number. All on
 * the main thread.
 */
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(1022, "{\"innerCode\":0,\"innerDesc\":\"预取号成功\"}");
            }
        });
    }

    /**
     * The configs are kept but never read, because the stub opens no page for them to style.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        this.portraitConfig = portraitConfig;
        this.landscapeConfig = landscapeConfig;
    }

    /**
     * isFinish is ignored; in the SDK it decides whether the page closes itself after sign-in.
     */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        final String token = "sy_" + System.getProperty("ybyh.shanyan.phone", "13800138000");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(1000, "{\"innerCode\":0,\"innerDesc\":\"授权页拉起成功\"}");
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
            }
        });
    }

    /** Closes the authorisation page; the stand-in shows none. */
    public void finishAuthActivity() {
    }
}
