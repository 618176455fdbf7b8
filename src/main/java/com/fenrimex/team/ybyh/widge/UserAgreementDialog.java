/*
 * Shows a centred consent dialog with agreement text, two tappable links and cancel/confirm
 * buttons. The links open PrivacyAgreementActivity with 0 or 1. The caller supplies the button
 * labels, visibility and click handlers through the setters at the end. The back key and taps
 * outside never close the dialog. Closing it therefore depends on what the caller's button
 * handlers do, and nothing in this code dismisses it from a button.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.PrivacyAgreementActivity;

public class UserAgreementDialog {
    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private TextView tv_agreement,tvCancel,tvOk;

    public UserAgreementDialog(Context mContext) {
        this.mContext = mContext;
        init();
    }
    private void init(){
        // Builds only when a field is null. After the constructor it does nothing, so the setters
        // always act on the same views.
        if(mDialog == null || mView == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context must be an Activity, or this cast throws.
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_user_agreement, null);
            mDialog.setContentView(mView);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Returns true for the back key, which consumes both its down and up events,
                    // so back never closes the dialog. Other keys are passed on.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            tv_agreement = (TextView)mView.findViewById(R.id.tv_agreement);
            tvCancel = (TextView)mView.findViewById(R.id.tv_cancel);
            tvOk = (TextView)mView.findViewById(R.id.tv_ok);
            setAgreementText();
        }
    }

    private void setAgreementText(){
        SpannableString userAgreementSpan = new SpannableString("欢迎您使用我们的产品和服务！我们非常重视您的个人信息和隐私保护。为了更好的保障您的跟人权益，在使用我们的产品之前，请您务必审慎阅读《用户协议》与《隐私政策》内的所有条款，尤其是：\n\n1、我们针对您的个人信息收集/保存/使用/对外提供/保护等规则条款；\n2、约定我们的限制责任、免责条款；\n\n如果同意上述协议及政策的内容，请点击同意并继续\"开始使用产品和服务\"。如果再次使用我们的产品，即表示您已经同意《用户协议》及《隐私政策》。否则，请点击不同意。");

        // The two span ranges are fixed character offsets into the text above, so any edit before
        // or inside them moves what the links cover.
        userAgreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyAgreementActivity.getInstance(mContext,0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#416CE3"));
            }
        },65,71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyAgreementActivity.getInstance(mContext,1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#416CE3"));
            }
        },72,78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agreement.setText(userAgreementSpan);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void show(){
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The width is 80% of the screen width, so a 1080 px screen gives 864 px. The height
            // wraps the content.
            lp.width = (int) (dm.widthPixels*0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
    public void dismiss(){
        init();
        mDialog.dismiss();
    }

    /**
     * Until a handler is set here, the cancel button does nothing when tapped. The same holds for
     * confirm and its setter below.
     */
    public void setOnCancelListener(View.OnClickListener onClickListener){
        tvCancel.setOnClickListener(onClickListener);
    }

    public void setOnConfirmListener(View.OnClickListener onClickListener){
        tvOk.setOnClickListener(onClickListener);
    }

    public void setCancelVisibility(int visibility){
        tvCancel.setVisibility(visibility);
    }

    public void setConfirmVisibility(int visibility){
        tvOk.setVisibility(visibility);
    }

    public void setConfirmText(String content){
        tvOk.setText(content);
    }

    public void setCancelText(String content){
        tvCancel.setText(content);
    }
}
