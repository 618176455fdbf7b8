package com.fenrimex.team.ybyh.widge.picselect;

import android.app.Activity;
import android.content.Intent;

import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a gallery of the device's media for a result:
 * PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo())...forResult(code); the
 * picked files are read in onActivityResult with obtainMultipleResult(data).
 */
public final class PictureSelector {

    /**
     * The gallery puts the picked list under this key in finishWithResult, and
     * obtainMultipleResult reads it.
     */
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private final Activity activity;

    /**
     * Instances come from create.
     */
    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The picked media of a gallery's result; empty when the user left without picking. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Never returns null: a missing intent or extra yields a new empty list.
        if (data != null) {
            List<LocalMedia> result = (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }
}
