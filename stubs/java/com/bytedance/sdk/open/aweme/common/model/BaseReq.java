/*
 * Stand-in for the Douyin (TikTok) open SDK's BaseReq: a request the app sends to Douyin.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {

    public abstract int getType();
}
