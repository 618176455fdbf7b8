/*
 * A dialog that shows a phone number with cancel and call buttons. Call checks the CALL_PHONE
 * permission: it places the call with ACTION_CALL when the permission is granted and otherwise
 * opens the dialer through ACTION_DIAL. A toast is shown when no app handles the tel: intent.
 */
package com.fenrimex.team.ybyh.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.ybyh.R;

/**
 * Shows a phone number and calls it on "呼叫": directly when the call permission is held, else
 * through the dialer with the number filled in.
 */
public class TelephoneDialog extends Dialog {
    private final Context mContext;
    private final String mPhone;

    public TelephoneDialog(Context context, String phone) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        mPhone = phone;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_telephone, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(phone);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the call intent is started.
                dismiss();
                call();
            }
        });
    }

    private void call() {
        boolean canCall = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // ACTION_CALL needs the CALL_PHONE permission, while ACTION_DIAL only opens the dialer
        // with the number filled in.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast("无法拨打电话");
        }
    }

    @Override
    public void show() {
        super.show();
        CommonDialog.layoutCentred(getWindow(), mContext);
    }
}
