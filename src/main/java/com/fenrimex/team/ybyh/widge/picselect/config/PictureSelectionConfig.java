package com.fenrimex.team.ybyh.widge.picselect.config;

import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;

/** The settings of one gallery, handed from PictureSelectionModel to PictureSelectorActivity. */
public class PictureSelectionConfig implements Serializable {

    public static final String EXTRA_CONFIG = "PictureSelectorConfig";
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /**
     * For a video gallery this is PictureMimeType.ofVideo(), which is 2.
     */
    public int mimeType;
    public int themeStyleId;
    public int maxSelectNum = 9;
    public int minSelectNum = 0;
    public int imageSpanCount = 4;
    /**
     * Either SINGLE or MULTIPLE.
     */
    public int selectionMode = MULTIPLE;
    /** The gallery has no preview screen: a tap on a video always picks it, as previewVideo(false) asks. */
    public boolean enablePreviewVideo = true;
    public boolean isCamera = true;
    public boolean zoomAnim = true;
    public boolean openClickSound = false;
    public int overrideWidth;
    public int overrideHeight;
    /**
     * Every field is serialized with the config, so LocalMedia and anything added here must stay
     * Serializable.
     */
    public ArrayList<LocalMedia> selectionMedias = new ArrayList<>();
    /** Videos shorter than the minimum or longer than the maximum (seconds, 0 = none) are not listed. */
    public int videoMaxSecond;
    public int videoMinSecond;
    /** Recording quality handed to the camera: 0 low, 1 high. */
    public int videoQuality = 1;
    /**
     * Cropping and compression settings. They act on picked images only; the app opens galleries
     * of videos, which come back as recorded (LocalMedia.isCompressed() stays false).
     */
    public boolean enableCrop;
    public boolean isCompress;
    public boolean synOrAsy = true;
    public int cropCompressQuality = 90;
    public int minimumCompressSize = 100;
}
