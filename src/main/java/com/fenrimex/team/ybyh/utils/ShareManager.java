/*
 * Sends images, video, text, web pages and mini-programs to social platforms through the Umeng
 * ShareAction API. The constructor fills a table from the SHARE_* integer constants to SHARE_MEDIA
 * values, and each share method looks up its platform there. Every share method first stores the
 * caller's ShareBack and type in shared fields, builds the media object and fires the share with
 * the single umShareListener. That listener reports the outcome to whichever callback was stored
 * last, so starting a new share before the previous one finishes redirects the earlier result.
 */
package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Hashtable;

/**
 * 分享的管理类
 */
public class ShareManager {

    /**
     * 分享类型
     */
    public static final int SHARE_WX = 0;    //微信好友
    public static final int SHARE_WX_CICLE = 1;    //微信好友圈
    public static final int SHARE_QQ = 2;
    public static final int SHARE_QZONE = 3;    //QQ空间
    public static final int SHARE_SINA = 4;    //微博


    /**
     * Created on the first getInstance call and reused afterwards, so the platform table and
     * current-callback fields are shared by every caller.
     */
    private static ShareManager shareManager;
    /**
     * Keyed by the SHARE_* constants. Hashtable.get returns null for any other type value.
     */
    private Hashtable<Integer, SHARE_MEDIA> shareMedia = new Hashtable<>();

    /**
     * Written by every share method and read only by umShareListener when a result arrives.
     */
    private ShareBack curShareBack;
    private int curType;

    private ShareManager() {
        shareMedia.put(SHARE_WX, SHARE_MEDIA.WEIXIN);
        shareMedia.put(SHARE_WX_CICLE, SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMedia.put(SHARE_QQ, SHARE_MEDIA.QQ);
        shareMedia.put(SHARE_QZONE, SHARE_MEDIA.QZONE);
        shareMedia.put(SHARE_SINA, SHARE_MEDIA.SINA);
    }

    public static ShareManager getInstance() {
        if (shareManager == null) {
            shareManager = new ShareManager();
        }
        return shareManager;
    }

    /**
     * 分享图片，支持微信好友、微信朋友圈、qq、qq空间
     */
    public void shareBitmap(Activity context, int type, Bitmap shareBitmap, final ShareBack shareBack) {
        this.curShareBack = shareBack;
        this.curType = type;
        UMImage image = new UMImage(context, shareBitmap);
        // The platform comes from the constants table, so type must be one of SHARE_WX through
        // SHARE_SINA.
        new ShareAction(context).withMedia(image).setPlatform(shareMedia.get(type))
                .setCallback(umShareListener).share();
    }

    /**
     * 分享图片，支持微信好友、微信朋友圈、qq、qq空间
     */
    public void shareImage_Uri(Activity context, int type, String imageUrl, final ShareBack shareBack) {
        this.curShareBack = shareBack;
        this.curType = type;
        // imageUrl is treated as a local file path, and the app logo drawable is used as the
        // preview thumbnail.
        UMImage image = new UMImage(context, new File(imageUrl));
        image.setThumb(new UMImage(context, R.drawable.logo));
        new ShareAction(context).withMedia(image).setPlatform(shareMedia.get(type))
                .setCallback(umShareListener).share();
    }

    /**
     * 分享视频
     */
    public void shareVideo(Activity context, int type, String videoUrl, String logoUrl, String title, String desc, final ShareBack shareBack) {
        this.curShareBack = shareBack;
        this.curType = type;
        UMVideo video = new UMVideo(videoUrl);
        UMImage thumb = new UMImage(context, logoUrl);
        video.setThumb(new UMImage(context, R.drawable.logo));
        video.setTitle(title);
        video.setThumb(thumb);
        video.setDescription(desc);
        new ShareAction(context).withMedia(video).setPlatform(shareMedia.get(type))
                .setCallback(umShareListener).share();
    }

    /**
     * 分享文字
     */
    public void shareText(Activity context, int type, String text, final ShareBack shareBack) {
        this.curShareBack = shareBack;
        this.curType = type;
        new ShareAction(context).withText(text).setPlatform(shareMedia.get(type))
                .setCallback(umShareListener).share();
    }

    /**
     * 分享图片，支持微信好友、微信朋友圈、qq、qq空间
     */
    public void shareNetImage(Activity context, int type, String imageUrl, final ShareBack shareBack) {
        this.curShareBack = shareBack;
        this.curType = type;
        UMImage image = new UMImage(context, imageUrl);
        new ShareAction(context).withMedia(image).setPlatform(shareMedia.get(type))
                .setCallback(umShareListener).share();
    }

    /**
     * 分享网址
     */
    public void shareNetUrl(Activity context, int type, String pageUrl, String pageTitle, String pageContent, String picUrl, final ShareBack shareBack) {
        // An empty or null title or description is replaced with fixed default text before the web
        // card is built.
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "\u4e00\u7b14\u58f9\u753b";
        }
        if (TextUtils.isEmpty(pageContent)) {
            pageContent = "\u4e00\u7b14\u58f9\u753b\u63a8\u8350";
        }

        this.curShareBack = shareBack;
        this.curType = type;

        // 仅在门店 id 有效时附加
        if (!TextUtils.isEmpty(HUtils.getStoreId()) && !"0".equals(HUtils.getStoreId())) {
            pageUrl += "&agentzfid=" + HUtils.getStoreId();
        }

        UMWeb web = new UMWeb(pageUrl);
        web.setTitle(pageTitle);//标题
        web.setThumb(new UMImage(context, picUrl));  //缩略图
        web.setDescription(pageContent);//描述
        new ShareAction(context).withMedia(web).setPlatform(shareMedia.get(type))
                .setCallback(umShareListener).share();
    }

    /**
     * 分享小程序
     */
    public void shareApplets(Activity context,int type, String page, String title, String thumb,String original_id,final ShareBack shareBack){
        this.curShareBack = shareBack;
        this.curType = type;
        // Same store-id rule as shareNetUrl. The suffixed page is used both as the UMMin
        // constructor argument and as the mini-program path.
        if (!TextUtils.isEmpty(HUtils.getStoreId()) && !"0".equals(HUtils.getStoreId())) {
            page += "&agentzfid=" + HUtils.getStoreId();
        }
        UMMin umMin = new UMMin(page);
        umMin.setTitle(title);
        UMImage image = new UMImage(context,thumb);
        // Requests quality-based compression for the thumbnail image.
        image.compressStyle = UMImage.CompressStyle.QUALITY;//压缩格式
        umMin.setThumb(image);
        // original_id is passed as the mini-program user name.
        umMin.setUserName(original_id);
        umMin.setPath(page);
        new ShareAction(context).withMedia(umMin).setPlatform(shareMedia.get(type))
                .setCallback(umShareListener).share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success passes back the stored type so the caller can tell which platform was shared
            // to.
            Log.e("umeng##onResult", "onResult");
            if (curShareBack != null) {
                curShareBack.shareSuccess(curType);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("umeng##onResult", "onError");
            if (curShareBack != null) {
                // Failure and cancellation both report 0 rather than the stored type.
                curShareBack.shareFailed(0);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("umeng##onResult", "onCancel");
            if (curShareBack != null) {
                curShareBack.shareCancle(0);
            }
        }
    };
}
