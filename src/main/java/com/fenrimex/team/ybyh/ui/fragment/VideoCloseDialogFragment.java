/*
 * Dialog with two actions: one opens PunchReleaseActivity for the video id in the arguments and
 * leaves the dialog open, the other runs the caller's listener or, when none is set, dismisses the
 * dialog.
 */
package com.fenrimex.team.ybyh.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.punch.PunchReleaseActivity;

/**
 * 视频播放结束的弹窗：去打卡（带上课程 id），或由调用方的监听关闭
 */
public class VideoCloseDialogFragment extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener mCloseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is called in onCreate rather
        // than in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_close, container, false);
        view.findViewById(R.id.tv_punch).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mCloseListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_punch:
                // 打卡成功后由页面收到 PUNCH_SUCCESS 关闭本弹窗
                String video_id = getArguments() == null ? "" : getArguments().getString("video_id", "");
                PunchReleaseActivity.getInstance(getActivity(), video_id);
                break;
            case R.id.tv_close:
                // A set listener replaces the default dismiss, so the caller must close the dialog
                // itself.
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                } else {
                    dismiss();
                }
                break;
        }
    }
}
