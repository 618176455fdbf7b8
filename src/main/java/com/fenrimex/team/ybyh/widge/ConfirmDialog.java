/*
 * Wraps a themed dialog and its three text views. The caller sets the message, listeners and
 * cancel visibility, then shows it. A tap outside never closes it, and a button tap closes it only
 * if the caller's listener calls dismiss.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;

/**
 * A centred dialog with a message and cancel/confirm buttons; the buttons' listeners close it.
 */
public class ConfirmDialog {
    private final Context mContext;
    private final Dialog mDialog;
    private final TextView tvMessage, tvCancel, tvOk;

    public ConfirmDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_confirm_dialog, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        tvMessage = view.findViewById(R.id.tv_message);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvOk = view.findViewById(R.id.tv_ok);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        // Replaces any earlier confirm listener; with none set, tapping confirm does nothing.
        tvOk.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant; View.GONE hides the cancel button, giving a prompt with
     * only a confirm button.
     */
    public void setCancelVisibility(int visibility) {
        tvCancel.setVisibility(visibility);
    }

    public void show() {
        mDialog.show();
        CommonDialog.layoutCentred(mDialog.getWindow(), mContext);
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
