/*
 * Shows a bottom-anchored dialog with two role choices and hands the tapped option's label text to
 * an OnSelectListener. The constructor builds the dialog and its views at once, so setData and
 * setOnSelectListener can be called before show. Tapping the student, teacher or cancel view
 * always closes the dialog, and only the first two call the listener.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;

public class UserRoleView implements View.OnClickListener {

    /**
     * Receives the visible text of the chosen option, so whatever setData last put on that view is
     * the value the caller gets back.
     */
    public interface OnSelectListener {
        public void onSelect(String answer);
    }

    private OnSelectListener mListener;

    private Context mContext;
    private Dialog dialog;
    private View mView;
    private TextView tv_student, tv_teacher;

    public UserRoleView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {

        // Builds the dialog only once; show and dismiss call this again and reuse the existing
        // dialog and listeners. The context must be an Activity, because its layout inflater is
        // reached through a cast.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_user_role, null);
            tv_student = mView.findViewById(R.id.tv_student);
            tv_student.setOnClickListener(this);
            tv_teacher = mView.findViewById(R.id.tv_teacher);
            tv_teacher.setOnClickListener(this);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            dialog.setContentView(mView);
        }
    }

    public void show() {

        init();

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // 设置显示位置和动画
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

            WindowManager.LayoutParams wl = window.getAttributes();
            // 以下这两句是为了保证按钮可以水平满屏
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Clearing the decor view padding together with the MATCH_PARENT width lets the sheet
            // span the full screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(wl);
        }
    }

    public void dismiss() {
        init();
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_student:
                // The listener runs before the dialog is dismissed. A missing listener only skips
                // the callback, and the dialog still closes.
                if (mListener != null) mListener.onSelect(tv_student.getText().toString());
                dismiss();
                break;
            case R.id.tv_teacher:
                if (mListener != null) mListener.onSelect(tv_teacher.getText().toString());
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only changes the labels; since onClick reads the labels back, these strings are also what
     * onSelect receives.
     */
    public void setData(String name_student, String name_teacher) {
        tv_student.setText(name_student);
        tv_teacher.setText(name_teacher);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mListener = listener;
    }

}
