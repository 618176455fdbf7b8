/*
 * Stand-in for the Douyin (TikTok) open SDK's VideoObject: local video files to share.
 */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;
}
