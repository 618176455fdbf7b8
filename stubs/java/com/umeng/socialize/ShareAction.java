/*
 * Stand-in for the Umeng share SDK's ShareAction, which hands the content to the platform's app.
 * The platform apps installed here are named by the system property ybyh.share.installed, a comma
 * list of SHARE_MEDIA names (e.g. WEIXIN,WEIXIN_CIRCLE; default none). share() reports what the
 * SDK reports, on the main thread: onStart, then onResult for an installed platform, or onError
 * with the SDK's "not installed" error (2008) for any other.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private BaseMediaObject media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Without a callback nothing happens, though the SDK still shares; the media and text are
     * never used.
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                if (target != null && ("," + System.getProperty("ybyh.share.installed", "") + ",").replace(" ", "").contains("," + target.name() + ",")) {
                    listener.onResult(target);
                } else {
                    listener.onError(target, new Throwable("错误码：2008 错误信息：没有安装应用"));
                }
            }
        });
    }
}
