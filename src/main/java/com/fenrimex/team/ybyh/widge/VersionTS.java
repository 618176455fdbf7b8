/*
 * Builds a centered update prompt with a title, a second text line and two buttons, and sends both
 * button taps to one MyClickLinstener. Before calling the listener, each button tags the tapped
 * view with 1 for the postpone button or 0 for the update button, then closes the dialog, so the
 * listener tells them apart by the tag. The setters change views created in the constructor, and
 * several return this, so a caller can chain setTitle, setTitle1 and show.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;

public class VersionTS {

    private Context ctx;
    private Dialog alertDialog;
    private View view;
    private TextView tv_title;
    private TextView tv_title1;
    private Button bt_sure;
    private Button bt_cancle;
    private MyClickLinstener clickLinstener;
    private LinearLayout line;

    /**
     * One callback serves both buttons; read view.getTag() to find which was pressed. The listener
     * given to the constructor must not be null, because the button handlers call it without
     * checking.
     */
    public interface MyClickLinstener {
        void onClick(View view);
    }

    public VersionTS(Context ctx, MyClickLinstener clickLinstener) {
        this.ctx = ctx;
        this.clickLinstener = clickLinstener;
        init();

    }

    private void init() {

        // Creates the dialog once; show and dismiss call back in here and reuse it. Both cancel
        // flags start false, so neither the back key nor a touch outside closes it, and only the
        // buttons dismiss it.
        if (alertDialog == null || view == null) {
            alertDialog = new Dialog(ctx, R.style.ActionSheetDialogStyle);
            view = LayoutInflater.from(ctx).inflate(R.layout.dialog_version_c, null, false);
            alertDialog.setContentView(view);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            bt_cancle = (Button) view.findViewById(R.id.renmai_type_btn_cancel);
            bt_sure = (Button) view.findViewById(R.id.renmai_type_btn_sure);
            tv_title = (TextView) view.findViewById(R.id.tv_edit_title);
            tv_title1 = (TextView) view.findViewById(R.id.tv_edit_title_1);
            line = (LinearLayout) view.findViewById(R.id.line);

            // These are default labels, which setButtonSureName and setButtonCancleName can
            // replace.
            bt_cancle.setText("以后再说");
            bt_sure.setText("立即更新");

            bt_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tag 1 marks the postpone choice. The listener runs before the dialog closes,
                    // so it can still read the dialog's views.
                    v.setTag(1);
                    clickLinstener.onClick(v);
                    alertDialog.dismiss();
                }
            });

            bt_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tag 0 marks the update choice.
                    v.setTag(0);
                    clickLinstener.onClick(v);
                    alertDialog.dismiss();

                }
            });

        }
    }

    public VersionTS setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    public VersionTS setTitle1(String title) {
        tv_title1.setText(title);
        return this;
    }

    public void setButtonSureName(String name) {
        bt_sure.setText(name);
    }

    public void setButtonCancleName(String name) {
        bt_cancle.setText(name);
    }

    /**
     * Only changes the Dialog's cancelable flag; touches outside stay disabled as init set them.
     */
    public void setCancleable(boolean isEnable) {
        alertDialog.setCancelable(isEnable);
    }

    public void setButtonSureVisable(boolean visable) {
        if (visable) {
            bt_sure.setVisibility(View.VISIBLE);
        } else {
            bt_sure.setVisibility(View.GONE);
        }
    }

    /**
     * setButtonCancleVisable:(控制取消按钮及分隔线的显示)
     *
     * @param visable true 时隐藏取消按钮及分隔线, false 时显示
     */
    public VersionTS setButtonCancleVisable(boolean visable) {
        // The flag is inverted: true hides the cancel button and its divider line together,
        // leaving only the update button.
        if (visable) {
            bt_cancle.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            bt_cancle.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void dismiss() {
        init();
        alertDialog.dismiss();
    }

    public VersionTS show() {

        init();

        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            // 设置显示位置和动画
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);

            WindowManager.LayoutParams wl = window.getAttributes();
            // 宽度为屏幕宽度的80%
            wl.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8);
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(wl);
        }
        return this;
    }
}
