package com.fenrimex.team.ybyh.widge.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;

/**
 * 课程介绍弹窗
 */
public class VideoIntroduceView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView tv_content;

    public VideoIntroduceView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_video_introduce, null);
            mDialog.setContentView(mView);
            tv_content = mView.findViewById(R.id.tv_content);
            mView.findViewById(R.id.tv_close).setOnClickListener(this);
        }
    }

    public void setContentData(String intro) {
        tv_content.setText(intro);
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.6);
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }
}
