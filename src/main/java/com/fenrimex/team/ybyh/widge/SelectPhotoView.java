/*
 * Wraps a themed action-sheet dialog with take-photo, album and cancel rows. Every tap closes the
 * dialog first. A tap on either source row then calls the listener with TYPE_CAMERA or TYPE_ALBUM.
 * Cancel, or a tap with no listener set, only closes it.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;

/**
 * Bottom action sheet for a picture source: the listener gets 1 for taking a photo, 2 for the
 * album.
 */
public class SelectPhotoView implements View.OnClickListener {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;

    public interface OnSelectListener {
        void onSelect(int type);
    }

    private OnSelectListener mListener;
    private final Dialog dialog;

    public SelectPhotoView(Context context) {
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // The context must be an Activity, whose LayoutInflater builds the sheet; any other
        // Context throws ClassCastException.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_select_photo, null);
        view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_album).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
        CommonDialog.layoutAtBottom(dialog.getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** Lays a shown action sheet's window along the bottom of the screen, full width. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing before the listener runs means a listener that opens the camera or another
        // screen starts with the sheet already gone.
        dialog.dismiss();
        if (mListener == null) {
            return;
        }
        if (id == R.id.tv_take_photo) {
            mListener.onSelect(TYPE_CAMERA);
        } else if (id == R.id.tv_album) {
            mListener.onSelect(TYPE_ALBUM);
        }
    }

    /**
     * The listener is read at tap time, so it may be set before or after show; null makes both
     * rows plain close buttons.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }
}
