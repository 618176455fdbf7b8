/*
 * Holds a themed dialog showing an inflated notice, whose OK button closes it. A touch outside
 * never closes it. dismiss ignores a dialog that is not showing, so the caller may call it at any
 * time.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;

/**
 * Tells the user why the app asks for the location permission, while the system asks for it.
 */
public class AddressPermissionDialog {
    private final Context mContext;
    private final Dialog mDialog;

    public AddressPermissionDialog(Context context) {
        mContext = context;
        // The view is inflated with no parent, so the inflater does not apply its root's layout_
        // parameters.
        mDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_address_permission, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
        CommonDialog.layoutCentred(mDialog.getWindow(), mContext);
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
