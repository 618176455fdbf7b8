/*
 * Shows a full-screen, dimmed dialog with an animated loading image and an optional text label.
 * The setters return the same instance, so calls can be chained, and they store values that the
 * inner dialog reads when it is built on first show. A label set before showing is kept in the
 * dialog and applied once its views exist. The dim amount is read only in the dialog's onCreate,
 * so it has to be set before the first show.
 */
package com.fenrimex.team.ybyh.widge.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.ImageUtil;

public class BstLoadingView {
    private Context mContext;
    private float mDimAmount;
    private final LoadingDialog loadingDialog;

    /**
     * The constructor is private, so instances come only from create. The dim amount starts at 0,
     * which means no darkening behind the dialog.
     */
    private BstLoadingView(Context context) {
        this.mContext = context;
        mDimAmount = 0f;
        loadingDialog = new LoadingDialog(mContext, R.style.loadingsty);
    }

    public static BstLoadingView create(Context context) {
        return new BstLoadingView(context);
    }

    public BstLoadingView setLabel(String messageLabel) {
        if (loadingDialog != null) {
            loadingDialog.setLabel(messageLabel);
        }
        return this;
    }

    /**
     * Values outside 0 to 1 are ignored and the previous amount stays. For example, 1.5 leaves it
     * at 0 if nothing else was set.
     */
    public BstLoadingView setDimAmount(float dimAmount) {
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    /**
     * Checking isShowing first stops a second show call from re-showing a dialog that is already
     * visible.
     */
    public BstLoadingView show() {
        if (!isShowing() && loadingDialog != null) {
            loadingDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * The context is cast to Activity here, so it must be one. The dialog is dismissed only when
     * that activity is not finishing and the dialog is visible; otherwise nothing happens.
     */
    public void dismiss() {
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                return;
            }
        }
    }


    private class LoadingDialog extends Dialog {
        private String mLabel;
        private TextView bst_loading_tv;
        private ImageView bst_loading_iv;

        LoadingDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.bst_loading);
            // The window fills the screen with its content centered, and the background is
            // darkened by the stored dim amount.
            Window windowContent = getWindow();
            if (windowContent != null) {
                windowContent.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams windowAttributesContent = windowContent.getAttributes();
                windowAttributesContent.dimAmount = mDimAmount;
                windowAttributesContent.gravity = Gravity.CENTER;
                windowAttributesContent.width = ViewGroup.LayoutParams.MATCH_PARENT;
                windowAttributesContent.height = ViewGroup.LayoutParams.MATCH_PARENT;
                windowContent.setAttributes(windowAttributesContent);
            }
            setCanceledOnTouchOutside(false);
            initViews();
        }


        private void initViews() {
            bst_loading_iv = findViewById(R.id.bst_loading_iv);
            bst_loading_tv = findViewById(R.id.bst_loading_tv);
            ImageUtil.loadGifRes(bst_loading_iv, R.drawable.bst_loading);
            setLabel(mLabel);

        }


        /**
         * The label is stored even before the views exist, so initViews can apply it later. A null
         * label hides the text view instead of showing empty text.
         */
        private void setLabel(String label) {
            this.mLabel = label;
            if (bst_loading_tv != null) {
                if (label != null) {
                    bst_loading_tv.setText(label);
                    bst_loading_tv.setVisibility(View.VISIBLE);
                } else {
                    bst_loading_tv.setVisibility(View.GONE);
                }
            }
        }

        private void setLoadingBg(int loadingBg) {
            ImageUtil.loadGifRes(bst_loading_iv, loadingBg);
        }
    }

}
