/*
 * Stand-in for the Umeng share SDK's UMVideo: a video (by URL) to share.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
