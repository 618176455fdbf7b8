/*
 * share runs on the calling thread: it checks the list and copies the text, then starts a worker
 * thread that turns each url into a local file and stops at the first failure. The paths go back
 * to the main thread through mainHandler, and send builds the SDK request there. The first path's
 * extension alone decides whether the files are sent as a video or as pictures.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.fenrimex.team.ybyh.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shares a post's pictures or its video to Douyin. Douyin takes local files only, so each url is
 * first saved into the app's cache, then the files go to Douyin through its open SDK: as a video
 * when they are videos, else as pictures. Douyin takes no text with them, so the text is put on
 * the clipboard for the user to paste there.
 */
public class DouyinShareManager {
    /** The SDK's target app: Douyin. */
    private static final int TARGET_DOUYIN = 1;

    private final Activity mActivity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DouyinShareManager(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; send also hands
        // it to the SDK.
        this.mActivity = (Activity) context;
    }

    public void share(List<String> urls, String desc) {
        if (urls == null || urls.isEmpty()) {
            ToastUtil.showShortToast("没有可分享的内容");
            return;
        }
        // The clipboard is filled before any download starts, so the text stays there even when a
        // later download fails.
        if (!TextUtils.isEmpty(desc)) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("douyin", desc));
            }
        }
        // The list is copied so that later changes to the caller's list cannot reach the worker
        // thread.
        final List<String> sources = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                for (String url : sources) {
                    File file = localFile(url);
                    // One failed file aborts the whole share, so no partial set is ever sent. The
                    // failure toast is posted to the main thread.
                    if (file == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast("分享到抖音失败");
                            }
                        });
                        return;
                    }
                    paths.add(file.getAbsolutePath());
                }
                // send runs on the main thread, with the paths in the order the urls were given.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        send(paths);
                    }
                });
            }
        }).start();
    }

    private void send(ArrayList<String> paths) {
        MediaContent content = new MediaContent();
        // For example a list starting with clip.mp4 is sent as a video even if later items are
        // pictures.
        if (isVideo(paths.get(0))) {
            VideoObject video = new VideoObject();
            video.mVideoPaths = paths;
            content.mMediaObject = video;
        } else {
            ImageObject image = new ImageObject();
            image.mImagePaths = paths;
            content.mMediaObject = image;
        }
        Share.Request request = new Share.Request();
        request.mMediaContent = content;
        TiktokOpenApi api = TikTokOpenApiFactory.create(mActivity, TARGET_DOUYIN);
        // When the SDK's share returns false, the failure toast is shown.
        if (!api.share(request)) {
            ToastUtil.showShortToast("分享到抖音失败");
        }
    }

    /** The url as a file on this phone: a local path as it is, else downloaded into the cache. */
    private File localFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A url that already names an existing file is used where it is, without copying.
        File local = new File(url);
        if (local.isFile()) {
            return local;
        }
        // Downloads go under the cache directory in douyin; nothing here deletes them after
        // sharing.
        File dir = new File(mActivity.getCacheDir(), "douyin");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Strips the query and fragment, then keeps the last path segment; for example a url
        // ending in /a/b.jpg?x=1 gives b.jpg, saved as <millis>_b.jpg. The time prefix separates
        // downloads that have the same name.
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        // Runs synchronously on the worker thread, and each file gets its own OkHttpClient.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /**
     * Decides by extension only, ignoring case; a video with no extension or another one, such as
     * .webm, is treated as a picture.
     */
    private static boolean isVideo(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".3gp")
                || lower.endsWith(".avi") || lower.endsWith(".mkv");
    }
}
