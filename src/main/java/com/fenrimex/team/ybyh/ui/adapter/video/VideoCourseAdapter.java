/*
 * Lists course episodes as numbered titles, colouring the checked one with the select colour.
 */
package com.fenrimex.team.ybyh.ui.adapter.video;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.video.VideoCourseBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 选集 适配器
 */

public class VideoCourseAdapter extends BaseQuickAdapter<VideoCourseBean, BaseViewHolder> {

    public VideoCourseAdapter() {
        super(R.layout.item_video_course);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCourseBean item) {
        // Subtracting the header count makes numbering start at 1 after any headers. With one
        // header, the first episode sits at layout position 1 and shows "1." before its name.
        helper.setText(R.id.tv_title, helper.getLayoutPosition() - getHeaderLayoutCount() + 1 + "." +
                item.getName());
        helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, item.isChecked() ?
                R.color.color_store_select : R.color.color_text_black));
    }
}
