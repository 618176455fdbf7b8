package com.fenrimex.team.ybyh.widge.mybanner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.mybanner.loader.ImageLoader;

/**
 * Home banner pages through Glide, showing the default picture until (or instead of) the image.
 */
public class GlideImageHomeLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The same default picture serves as placeholder and error image, so a failed load keeps
        // the default rather than an empty page.
        Glide.with(context).load(path)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_rect_default).error(R.drawable.icon_rect_default))
                .into(imageView);
    }
}
