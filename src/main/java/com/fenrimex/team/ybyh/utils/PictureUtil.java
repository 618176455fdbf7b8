package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.ybyh.R;

import java.io.File;

/**
 * Loads pictures cropped to fill their view: video covers from the network, picked photos from
 * the device.
 */
public class PictureUtil {

    /** A picture by url (e.g. a video's cover image). */
    public static void LoadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_rect_default))
                .into(imageView);
    }

    /** A picture file on the device by its path. */
    public static void LoadImage11(Context context, String path, ImageView imageView) {
        if (!canLoad(context) || path == null) {
            return;
        }
        Glide.with(context).load(new File(path))
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_rect_default))
                .into(imageView);
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
