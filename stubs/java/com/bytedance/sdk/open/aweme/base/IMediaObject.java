/*
 * Stand-in for the Douyin (TikTok) open SDK's IMediaObject: the media of a share.
 */
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
