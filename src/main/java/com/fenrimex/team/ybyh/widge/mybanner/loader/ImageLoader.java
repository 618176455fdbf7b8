package com.fenrimex.team.ybyh.widge.mybanner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image into its page view.
 */
public abstract class ImageLoader {

    /**
     * Called once per image by Banner.start; path is that image's entry as given to setImages.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * The page view; null lets the banner make a plain ImageView.
     */
    public ImageView createImageView(Context context) {
        return null;
    }
}
