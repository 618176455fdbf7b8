/*
 * Builder for one gallery launch: each chained setter writes a field of a private
 * PictureSelectionConfig. forResult then puts that config into the intent as a Serializable extra
 * and starts PictureSelectorActivity, so every setter has to run before forResult.
 */
package com.fenrimex.team.ybyh.widge.picselect;

import android.app.Activity;
import android.content.Intent;

import com.fenrimex.team.ybyh.widge.picselect.config.PictureSelectionConfig;
import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;

import java.util.List;

/** Collects the settings of one gallery and opens it with forResult. */
public class PictureSelectionModel {

    private final Activity activity;
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    /**
     * Package-private: instances come from PictureSelector.openGallery, which supplies the
     * activity that receives the result.
     */
    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        config.mimeType = mimeType;
    }

    /**
     * 0 leaves the gallery's own theme; any other id is applied before its layout is built.
     */
    public PictureSelectionModel theme(int themeStyleId) {
        config.themeStyleId = themeStyleId;
        return this;
    }

    /**
     * Upper limit of picks in multiple mode; it also caps how many earlier picks are shown as
     * picked.
     */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * The done button needs at least this many picks, and never fewer than 1.
     */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        config.minSelectNum = minSelectNum;
        return this;
    }

    /** Columns of the gallery grid. */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        // The gallery treats values below 1 as 1.
        config.imageSpanCount = imageSpanCount;
        return this;
    }

    /** PictureSelectionConfig.SINGLE (1) returns the first tap; MULTIPLE (2) confirms with 完成. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        config.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreviewVideo) {
        config.enablePreviewVideo = enablePreviewVideo;
        return this;
    }

    /** Whether the first cell records a new video. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        config.isCamera = isCamera;
        return this;
    }

    /** Whether a cell grows briefly when it is picked. */
    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        config.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        config.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        config.isCompress = isCompress;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        config.synOrAsy = synOrAsy;
        return this;
    }

    /** Size in px the grid's thumbnails are decoded at. */
    public PictureSelectionModel glideOverride(int width, int height) {
        // A value of 0 or less on either side falls back to the cell's width for that side.
        config.overrideWidth = width;
        config.overrideHeight = height;
        return this;
    }

    /**
     * When true, each tap on a video plays the system click sound.
     */
    public PictureSelectionModel openClickSound(boolean openClickSound) {
        config.openClickSound = openClickSound;
        return this;
    }

    /** Media picked before, shown as picked when the gallery opens. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        // Copied into the config's own list; null clears any earlier picks.
        config.selectionMedias.clear();
        if (selectionMedia != null) {
            config.selectionMedias.addAll(selectionMedia);
        }
        return this;
    }

    /**
     * In seconds: a value above 0 hides longer videos and limits camera recording to this length.
     */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        config.videoMaxSecond = videoMaxSecond;
        return this;
    }

    /**
     * In seconds: a value above 0 hides shorter videos.
     */
    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        config.videoMinSecond = videoMinSecond;
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int cropCompressQuality) {
        config.cropCompressQuality = cropCompressQuality;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        config.minimumCompressSize = minimumCompressSize;
        return this;
    }

    /**
     * Passed to the camera app as MediaStore.EXTRA_VIDEO_QUALITY.
     */
    public PictureSelectionModel videoQuality(int videoQuality) {
        config.videoQuality = videoQuality;
        return this;
    }

    /** Opens the gallery; its result comes to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        // The config travels by serialization, so it and everything it holds, including the
        // preselected LocalMedia, must serialize.
        intent.putExtra(PictureSelectionConfig.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
