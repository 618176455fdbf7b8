/*
 * The listener receives the displayed text of the tapped row, so the value follows the layout's
 * strings rather than a code. Any tap, cancel included, closes the sheet after the listener has
 * run.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;

/**
 * Bottom action sheet choosing the sex: the chosen row's text (男 or 女) goes to the listener.
 */
public class SexView implements View.OnClickListener {

    public interface OnSelectListener {
        void onSelect(String sex);
    }

    private OnSelectListener mListener;
    private final Dialog dialog;
    private final TextView tv_man, tv_woman;

    public SexView(Context context) {
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // The context must be an Activity, or this cast throws ClassCastException.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_sex, null);
        tv_man = view.findViewById(R.id.tv_man);
        tv_man.setOnClickListener(this);
        tv_woman = view.findViewById(R.id.tv_woman);
        tv_woman.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
        CommonDialog.layoutAtBottom(dialog.getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == R.id.tv_man || id == R.id.tv_woman) && mListener != null) {
            // Sends the row's current text, so changing the text of tv_man or tv_woman in the
            // layout changes the value callers get.
            mListener.onSelect(((TextView) v).getText().toString());
        }
        dialog.dismiss();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }
}
