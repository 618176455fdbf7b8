/*
 * Shows a centered login-choice dialog with close, social-platform and phone options, built from a
 * layout. showLoginView keeps one static instance and its context, replaces both when called from
 * a different context, and release clears them when that activity is destroyed. Clicking an option
 * dismisses the dialog and then either starts the platform authorization through AuthLoginManager
 * or opens the phone login screen with a slide-in animation.
 */
package com.fenrimex.team.ybyh.widge.loginmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.LoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginView implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private Dialog dialog;
    private static LoginView loginView;
    private static Context showContext;


    public LoginView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * The dialog is built and the layout inflated only when either one is missing, so repeated
     * calls from show and onClick reuse the same views. The context must be an Activity to reach
     * its layout inflater.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_authlogin, null);

            dialog.setContentView(mView);

            View fl_close = mView.findViewById(R.id.fl_close);
            fl_close.setOnClickListener(this);
            View fl_wx = mView.findViewById(R.id.fl_wx);
            fl_wx.setOnClickListener(this);
            View fl_phone = mView.findViewById(R.id.fl_phone);
            fl_phone.setOnClickListener(this);

        }
    }

    public void show() {
        try {
            init();
            // A dialog that is already visible is not shown again.
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();

            // The window attributes are set after show. The width is 80 percent of the screen
            // width, so 1080 px gives 864 px, and the height follows the content.
            Window dialogWindow = dialog.getWindow();

            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics d = mContext.getResources().getDisplayMetrics();
                lp.width = (int) (d.widthPixels * 0.8);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showLoginView(Context context) {
        if (context == null)
            return;
        if (loginView == null) {
            showContext = context;
            loginView = new LoginView(context);
        }
        // Contexts are compared by hash code. A different one gets a new view bound to it, so the
        // dialog belongs to the calling activity.
        if (showContext != null && context.hashCode() != showContext.hashCode()) {
            showContext = context;
            loginView = new LoginView(context);
        }

        loginView.show();
    }

    /**
     * Drops the kept view when its activity is destroyed, so the static fields don't hold it.
     */
    public static void release(Activity activity) {
        // The comparison is by reference, so only the activity the view was built for clears the
        // stored fields.
        if (showContext == activity) {
            showContext = null;
            loginView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch calls init first in case the views are missing, then dismisses the dialog
        // before it acts.
        switch (v.getId()) {
            case R.id.fl_close: {
                init();
                dialog.dismiss();
            }
            break;
            case R.id.fl_wx: {
                init();
                dialog.dismiss();
                AuthLoginManager.getInstance(mContext).authorization(SHARE_MEDIA.WEIXIN, 1);
            }
            break;

            case R.id.fl_phone: {
                init();
                dialog.dismiss();
                LoginActivity.getInstance(mContext);
                ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.tt_stay);
            }
            break;
            default:
                break;
        }
    }

    public void dismissDialog(){
        dialog.dismiss();
    }
}
