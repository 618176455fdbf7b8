/*
 * Shows each string item as an image in a rounded view, one image per item_video_teacher row.
 */
package com.fenrimex.team.ybyh.ui.adapter.video;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundAngleImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 专家背景图
 */

public class VideoTeacherAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VideoTeacherAdapter() {
        super(R.layout.item_video_teacher);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The string item itself is handed to ImageUtil as the image source; nothing else is
        // bound.
        ImageUtil.loadRectImageMemory(mContext,item, (RoundAngleImageCommonView)helper.getView(R.id.riv_bg) );
    }
}
