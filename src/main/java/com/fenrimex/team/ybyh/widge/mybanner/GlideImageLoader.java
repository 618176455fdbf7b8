/*
 * Loads each banner image with Glide from the path object as given, with no placeholder, error
 * image or crop options.
 */
package com.fenrimex.team.ybyh.widge.mybanner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.ybyh.widge.mybanner.loader.ImageLoader;

/**
 * Banner pages loaded through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
