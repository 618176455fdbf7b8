package com.fenrimex.team.ybyh.utils.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/** Loads a local image file into a view of the picker's grid. */
public interface ImageLoader extends Serializable {

    /**
     * width and height are the cell's side in pixels, the screen width divided by 3 in the grid.
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
