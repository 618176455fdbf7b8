/*
 * Bottom dialog that lists the episodes of a course and reports the one tapped. setCourseData
 * fills the list and marks its first entry. A tap moves the mark to that entry, closes the dialog
 * and passes the entry's id, file URL, free time and cover to onCourseListener. The context must
 * be an Activity because init casts it to get the inflater.
 */
package com.fenrimex.team.ybyh.widge.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;
import com.fenrimex.team.ybyh.ui.adapter.video.VideoCourseAdapter;
import com.fenrimex.team.ybyh.ui.bean.video.VideoCourseBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

/**
 * 课程选集弹窗：点选一节即播放该节
 */
public class VideoCourseView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private VideoCourseAdapter courseAdapter;
    private onCourseListener mListener;

    public VideoCourseView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // Builds once; neither field is reset elsewhere, so later calls from show and dismiss do
        // nothing.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_video_course, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_close).setOnClickListener(this);

            RecyclerView rv_course = mView.findViewById(R.id.rv_course);
            rv_course.setLayoutManager(new LinearLayoutManager(mContext));
            courseAdapter = new VideoCourseAdapter();
            courseAdapter.bindToRecyclerView(rv_course);
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VideoCourseBean item = courseAdapter.getItem(position);
                    if (item == null) return;
                    for (VideoCourseBean bean : courseAdapter.getData()) {
                        // The identity comparison clears the mark on every other entry, so only
                        // the tapped entry stays checked.
                        bean.setChecked(bean == item);
                    }
                    courseAdapter.notifyDataSetChanged();
                    // The dialog closes before the listener runs; with no listener set, a tap only
                    // moves the mark.
                    dismiss();
                    if (mListener != null) {
                        mListener.onCourse(item.getId(), item.getFile_url(), item.getFree_time(), item.getCover_image());
                    }
                }
            });
        }
    }

    /**
     * 第一节默认为当前播放
     */
    public void setCourseData(List<VideoCourseBean> data) {
        // Changes the caller's list object. A null or empty list is passed on to the adapter
        // unmarked.
        if (data != null && data.size() > 0) {
            data.get(0).setChecked(true);
        }
        courseAdapter.setNewData(data);
    }

    public void setOnCourseListener(onCourseListener listener) {
        this.mListener = listener;
    }

    public void show() {
        init();
        mDialog.show();
        // The window height is 60% of the screen; for example, 1500 px on a 2500 px screen.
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

    /**
     * Receives the chosen entry's id, file URL, free time and cover image.
     */
    public interface onCourseListener {
        void onCourse(int mVideoId, String url, int free_time, String cover_image);
    }
}
