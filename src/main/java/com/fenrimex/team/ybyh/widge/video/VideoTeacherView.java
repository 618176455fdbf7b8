/*
 * Bottom dialog about one teacher: a header with avatar, name and intro text above a vertical list
 * of images. The view is built in the constructor, so setTeacherData can fill it before show. The
 * context has to be an Activity because init casts it to inflate the layout. Close only dismisses
 * the dialog and keeps the data for the next show.
 */
package com.fenrimex.team.ybyh.widge.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;
import com.fenrimex.team.ybyh.ui.adapter.video.VideoTeacherAdapter;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;

import java.util.List;

/**
 * 专家老师弹窗：头像、姓名、简介和背景图
 */
public class VideoTeacherView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private RoundImageCommonView riv_avatar;
    private TextView tv_teacher_name, tv_teacher_intro;
    private VideoTeacherAdapter teacherAdapter;

    public VideoTeacherView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // Builds once; nothing resets these fields, so the calls from show and dismiss find them
        // already set.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_video_teacher, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_close).setOnClickListener(this);
            riv_avatar = mView.findViewById(R.id.riv_avatar);
            tv_teacher_name = mView.findViewById(R.id.tv_teacher_name);
            tv_teacher_intro = mView.findViewById(R.id.tv_teacher_intro);

            RecyclerView rv_teacher = mView.findViewById(R.id.rv_teacher);
            rv_teacher.setLayoutManager(new LinearLayoutManager(mContext));
            teacherAdapter = new VideoTeacherAdapter();
            teacherAdapter.bindToRecyclerView(rv_teacher);
        }
    }

    /**
     * Each call overwrites the header and replaces the whole image list; ImageUtil loads the
     * avatar from the given string.
     */
    public void setTeacherData(String name, String avatar, String intro, List<String> images) {
        tv_teacher_name.setText(name);
        tv_teacher_intro.setText(intro);
        ImageUtil.loadImageMemory(mContext, avatar, riv_avatar);
        teacherAdapter.setNewData(images);
    }

    public void show() {
        init();
        mDialog.show();
        // The window height is 70% of the screen; for example, 1400 px on a 2000 px screen.
        CommonDialog.layoutAtBottom(mDialog.getWindow(), (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.7));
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
