/*
 * Stand-in for the Douyin (TikTok) open SDK's MediaContent: wraps the media of a share.
 */
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
