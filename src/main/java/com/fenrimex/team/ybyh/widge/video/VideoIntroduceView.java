/*
 * Bottom dialog that shows one block of course text with a close button. It builds its view in the
 * constructor, so setContentData can be called before show. The context must be an Activity,
 * because init casts it to get the inflater.
 */
package com.fenrimex.team.ybyh.widge.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;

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
        // Replaces the text on each call, whether or not the dialog is showing.
        tv_content.setText(intro);
    }

    public void show() {
        init();
        mDialog.show();
        // The window height is 60% of the screen; for example, 1200 px on a 2000 px screen.
        CommonDialog.layoutAtBottom(mDialog.getWindow(), (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.6));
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
