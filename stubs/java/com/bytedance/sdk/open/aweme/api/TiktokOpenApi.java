/*
 * Stand-in for the Douyin (TikTok) open SDK's TiktokOpenApi: shares through the Douyin app and
 * reads its answers.
 */
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {

    boolean handleIntent(Intent intent, TikTokApiEventHandler handler);

    boolean isAppInstalled();

    boolean share(Share.Request request);
}
