/*
 * Stand-in for the Douyin (TikTok) open SDK's TikTokOpenApiFactory. A share goes to the Douyin
 * app, which is not installed here: isAppInstalled() and share() answer false, as the SDK does
 * then. handleIntent() reads a share answer from the intent's extras under the SDK's keys and
 * hands it to onResp; an intent without one goes to onErrorIntent.
 */
package com.bytedance.sdk.open.aweme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokOpenApiFactory {
    private static final String KEY_TYPE = "_bytedance_params_type";
    private static final String KEY_ERROR_CODE = "_bytedance_params_error_code";
    private static final String KEY_ERROR_MSG = "_bytedance_params_error_msg";
    private static final String KEY_STATE = "_bytedance_params_state";

    private TikTokOpenApiFactory() {
    }

    public static TiktokOpenApi create(Activity activity, int targetApp) {
        return new TiktokOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || extras.getInt(KEY_TYPE) != Share.TYPE_RESPONSE) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Share.Response response = new Share.Response();
                response.errorCode = extras.getInt(KEY_ERROR_CODE);
                response.errorMsg = extras.getString(KEY_ERROR_MSG);
                response.state = extras.getString(KEY_STATE);
                handler.onResp(response);
                return true;
            }

            @Override
            public boolean isAppInstalled() {
                return false;
            }

            @Override
            public boolean share(Share.Request request) {
                return false;
            }
        };
    }
}
