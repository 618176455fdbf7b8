/*
 * Stand-in for the Douyin (TikTok) open SDK's BaseResp: Douyin's answer to a request.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
