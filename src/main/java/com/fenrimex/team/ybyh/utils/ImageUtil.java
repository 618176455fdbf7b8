package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;

/**
 * Image loading through Glide, cached in memory and on disk, with the app's default images.
 */
public class ImageUtil {

    /** Told when an image has been loaded, or has failed to load. */
    public interface ImgLoadListner {
        void loadComplete(Drawable resource);

        void loadFaild();
    }

    /** Glide for the context, or null when the context is an activity that is gone. */
    private static RequestManager with(Context context) {
        // With a null context nothing loads.
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Glide refuses loads for a destroyed activity, so the load is dropped instead.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(context);
    }

    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        RequestManager manager = with(context);
        // Nothing loads without a view.
        if (manager == null || imageView == null) {
            return;
        }
        // Keeps both the source and the transformed image on disk. The options passed in are
        // changed, so each call builds its own.
        manager.load(url).apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }

    /** An image with the default picture while it loads or when it fails. */
    public static void loadImageMemory(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions()
                .placeholder(R.drawable.icon_rect_default).error(R.drawable.icon_rect_default));
    }

    /** An image without a default picture. */
    public static void loadImageMemoryNodefult(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions());
    }

    /** A rectangular image cropped to fill the view. */
    public static void loadRectImageMemory(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions().centerCrop()
                .placeholder(R.drawable.icon_rect_default).error(R.drawable.icon_rect_default));
    }

    /** A user's head image; the default head when there is none. */
    public static void loadHeadImage(Context context, String url, ImageView imageView) {
        // No fade, so the head image replaces the default without a cross-fade.
        load(context, url, imageView, new RequestOptions().dontAnimate()
                .placeholder(R.drawable.icon_head_default).error(R.drawable.icon_head_default));
    }

    /** An image cut to a circle. */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // Glide crops only the loaded image, not the placeholder or error drawable.
        load(context, url, imageView, new RequestOptions().circleCrop()
                .placeholder(R.drawable.icon_head_default).error(R.drawable.icon_head_default));
    }

    /** An uploaded picture in the picture box; the add-photo image when there is none. */
    public static void loadUpImageMemory(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions().centerCrop()
                .placeholder(R.drawable.icon_store_add_photo).error(R.drawable.icon_store_add_photo));
    }

    /** An uploaded video's cover in the video box; the video image when there is none. */
    public static void loadUpVideoMemory(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions().centerCrop()
                .placeholder(R.drawable.icon_store_video).error(R.drawable.icon_store_video));
    }

    /** An image resource, played when it is a GIF. */
    public static void loadGifRes(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        // Glide is taken from the view's context, so a gone activity drops the load.
        RequestManager manager = with(imageView.getContext());
        if (manager != null) {
            // Uses Glide's default disk caching, not ALL.
            manager.load(resId).into(imageView);
        }
    }

    /** Loads the image and tells the listener, without showing it. */
    public static void loadImgListner(String url, final ImgLoadListner listner) {
        // Bound to the application context, so the load is not cancelled when a screen closes. The
        // listener may be called after its screen is gone.
        Glide.with(ApplicationUtil.getContext()).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (listner != null) {
                            listner.loadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (listner != null) {
                            listner.loadFaild();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }
}
