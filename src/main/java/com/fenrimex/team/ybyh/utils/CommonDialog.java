/*
 * A confirmation dialog built from layout_common_dialog whose window is laid out again each time
 * it is shown. Two static helpers size and place any shown dialog's window, either centred or
 * along the bottom. Confirm goes to a listener set through setClicklistener, or just closes the
 * dialog when none is set.
 */
package com.fenrimex.team.ybyh.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.ybyh.R;

/**
 * A centred dialog asking to confirm; cancel closes it, confirm is handed to the listener with
 * the dialog's tag.
 */
public class CommonDialog extends Dialog {
    private final Context mContext;
    private ClickListenerInterface clickListenerInterface;
    private String tag = "";

    public interface ClickListenerInterface {
        void doConfirm(String tag);
    }

    public CommonDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_dialog, null);
        setContentView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // With a listener the dialog stays open; the listener has to dismiss it.
                    clickListenerInterface.doConfirm(tag);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void show() {
        // The window is sized after super.show(), each time the dialog is shown.
        super.show();
        layoutCentred(getWindow(), mContext);
    }

    /** Centres a shown dialog's window at 80% of the screen's width. */
    public static void layoutCentred(Window window, Context context) {
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Zero padding lets the content fill the whole window width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // For example, a screen 1080 px wide gives a window 864 px wide; the height follows
            // the content.
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Lays a shown dialog's window along the bottom of the screen, full width, sliding in, with the
     * given height (e.g. WindowManager.LayoutParams.WRAP_CONTENT).
     */
    public static void layoutAtBottom(Window window, int height) {
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height is used as given, so a pixel value or a constant such as MATCH_PARENT
            // both work.
            lp.height = height;
            window.setAttributes(lp);
        }
    }
}
