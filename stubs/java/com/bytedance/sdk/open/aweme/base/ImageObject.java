/*
 * Stand-in for the Douyin (TikTok) open SDK's ImageObject: local image files to share.
 */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
}
