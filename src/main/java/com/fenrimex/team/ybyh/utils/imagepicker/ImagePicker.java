package com.fenrimex.team.ybyh.utils.imagepicker;

import com.fenrimex.team.ybyh.utils.imagepicker.loader.ImageLoader;

/**
 * The picker's settings, shared by every screen that opens ImageGridActivity. It is one instance
 * for the whole app, so each caller sets the limit it needs right before opening the picker.
 */
public class ImagePicker {

    /** Result code ImageGridActivity finishes with when images were chosen. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Extra that holds the chosen images, an ArrayList of ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static ImagePicker mInstance;

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    /**
     * Defaults hold until a caller changes them, and a change stays in force for every later
     * opening.
     */
    private int selectLimit = 9;
    private boolean showCamera = true;
    private boolean crop = false;

    private ImagePicker() {
    }

    /**
     * The lock is taken only while no instance exists. The second check stops two threads from
     * each making one.
     */
    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    /** Multi mode picks up to the limit and returns on 完成; single mode returns the first tap. */
    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * Read on every tap and for the 完成 label. A limit of 0 refuses every pick in multi mode.
     */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Every caller turns cropping off, and the picker has no crop step: a picked image is always
     * returned as it is.
     */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
