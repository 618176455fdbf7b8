/*
 * Adapts the picker's ImageLoader to Glide: the path becomes a file Uri, loaded at the requested
 * cell size, centre-cropped, with a gray colour shown until it arrives.
 */
package com.fenrimex.team.ybyh.utils.imgloder;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.imagepicker.loader.ImageLoader;

import java.io.File;

/** The picker's image loader: loads a local file through Glide, cropped to the cell. */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Tied to the activity, so Glide can drop the request when the activity stops.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .override(width, height)
                .centerCrop()
                .placeholder(R.color.color_bg_gray)
                .into(imageView);
    }
}
