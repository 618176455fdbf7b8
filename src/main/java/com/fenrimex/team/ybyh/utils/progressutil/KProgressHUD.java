/*
 * Shows a modal spinner, with an optional label, in a dialog whose views are built entirely in
 * code. The chained setters store their values in the outer fields. The inner dialog reads those
 * fields only in onCreate, which runs on the first show, so the dim amount must be set before then
 * to take effect. The label is also pushed straight into the dialog, so it can change while the
 * HUD is showing. show does nothing while already showing or when the context is a finishing
 * Activity.
 */
package com.fenrimex.team.ybyh.utils.progressutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress HUD: a spinner with an optional label in a dark rounded box, shown as a dialog.
 * Create, configure with the chained setters, then show.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private final ProgressDialog mProgressDialog;
    /**
     * Alpha of the shade drawn behind the window; 0 by default, so nothing is dimmed.
     */
    private float mDimAmount = 0f;
    private String mLabel;
    private boolean mCancellable = false;

    private KProgressHUD(Context context) {
        mContext = context;
        mProgressDialog = new ProgressDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // SPIN_INDETERMINATE is the only style: a spinning indicator.
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        // Values outside 0..1 are dropped silently and the previous amount is kept; for example
        // 1.5 leaves the default 0.
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        // Sent to the dialog at once so a dialog that is already built updates. Before onCreate
        // this call does nothing because the TextView does not exist yet; onCreate then applies
        // mLabel itself.
        mProgressDialog.setLabel(label);
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            // Returns without showing when the Activity's window is going away.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return this;
            }
            // Applied on every show, so a setCancellable call between two shows takes effect on
            // the next one.
            mProgressDialog.setCancelable(mCancellable);
            mProgressDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    public void dismiss() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * As an inner class it reads the outer HUD's mDimAmount and mLabel when it builds itself.
     */
    private class ProgressDialog extends Dialog {
        private TextView mLabelText;

        ProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                // The window background is transparent so that only the rounded box below is seen.
                // FLAG_DIM_BEHIND together with dimAmount sets how much the screen behind is
                // shaded.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = mDimAmount;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
            // A touch outside never closes the HUD; whether the back key can cancel it follows
            // mCancellable, which show sets.
            setCanceledOnTouchOutside(false);

            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int padding = dp(16);
            box.setPadding(padding, padding, padding, padding);
            box.setMinimumWidth(dp(100));
            box.setMinimumHeight(dp(100));
            GradientDrawable bg = new GradientDrawable();
            // Black at alpha 0xB0, which is about 69% opaque.
            bg.setColor(Color.parseColor("#B0000000"));
            bg.setCornerRadius(dp(10));
            box.setBackground(bg);

            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.setIndeterminate(true);
            box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

            mLabelText = new TextView(getContext());
            mLabelText.setTextColor(Color.WHITE);
            mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(8);
            box.addView(mLabelText, lp);
            setContentView(box);
            // Applies a label that was set before the dialog was first built; a null label hides
            // the TextView, leaving only the spinner.
            setLabel(mLabel);
        }

        void setLabel(String label) {
            if (mLabelText != null) {
                if (label != null) {
                    mLabelText.setText(label);
                    mLabelText.setVisibility(View.VISIBLE);
                } else {
                    mLabelText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Converts dp to pixels using the screen density and truncates the result; for example 16
         * dp at density 2.0 gives 32 px.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getContext().getResources().getDisplayMetrics());
        }
    }
}
