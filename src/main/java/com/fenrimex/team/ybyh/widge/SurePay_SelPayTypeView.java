/*
 * Shows a bottom-sheet picker for the payment channel and reports the choice through
 * PayTypeSelListner. "0" marks Alipay and any other value marks WeChat. The constructor builds the
 * view and marks the channel passed in. Tapping a row updates the mark, passes the new value to
 * the listener and then closes the dialog.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.ybyh.R;

public class SurePay_SelPayTypeView implements View.OnClickListener{
    private PayTypeSelListner mPayTypeSelListner;
    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private View alipay_iv,wechat_iv;
    private String payType;

    public SurePay_SelPayTypeView(Context mContext,String payType) {
        this.mContext = mContext;
        this.payType = payType;
        init();
    }
    private void init(){
        // Rebuilds if either field is null. After the constructor both are set, so the calls from
        // show() and dismiss() do nothing.
        if(mDialog == null || mView == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // Inflates through the Activity's inflater, so the context must be an Activity or this
            // cast throws.
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_surepay_selpaytype,null);
            mDialog.setContentView(mView);
            // Taps outside do not close the picker; only cancel or a row tap does.
            mDialog.setCanceledOnTouchOutside(false);
            alipay_iv = mView.findViewById(R.id.alipay_iv);
            wechat_iv = mView.findViewById(R.id.wechat_iv);

            mView.findViewById(R.id.cancle).setOnClickListener(this);
            mView.findViewById(R.id.alipay_rl).setOnClickListener(this);
            mView.findViewById(R.id.wechat_rl).setOnClickListener(this);
            resetPayType(payType);
        }
    }

    public void show(){
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.lefttororight);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height is 70% of the screen height, so a 2000 px screen gives 1400 px.
            lp.height = (int) (dm.heightPixels * 0.7);
            window.setAttributes(lp);
        }
    }

    public void dismiss(){
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;
            case R.id.wechat_rl:
                // resetPayType stores the new value before the listener reads payType, so the
                // callback receives the channel just tapped.
                resetPayType("1");
                if(mPayTypeSelListner != null){
                    mPayTypeSelListner.payTypeSel(payType);
                }
                dismiss();
                break;
            case R.id.alipay_rl:
                resetPayType("0");
                if(mPayTypeSelListner != null){
                    mPayTypeSelListner.payTypeSel(payType);
                }
                dismiss();
                break;
        }
    }

    /**
     * Only "0" shows the Alipay mark. "1", null or any other value shows the WeChat mark.
     */
    private void resetPayType(String payType){
        this.payType = payType;
        if("0".equals(payType)){
            alipay_iv.setVisibility(View.VISIBLE);
            wechat_iv.setVisibility(View.INVISIBLE);
        }else{
            alipay_iv.setVisibility(View.INVISIBLE);
            wechat_iv.setVisibility(View.VISIBLE);
        }
    }

    public void setPayTypeSelListner(PayTypeSelListner mPayTypeSelListner) {
        this.mPayTypeSelListner = mPayTypeSelListner;
    }

    public interface PayTypeSelListner{
        void payTypeSel(String payType);
    }
}
