/*
 * Binds one purchased-course row: cover image, title, a course-kind label and a price.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import android.widget.ImageView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mine.MyCourseBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyCourseAdapter extends BaseQuickAdapter<MyCourseBean, BaseViewHolder> {

    public MyCourseAdapter() {
        super(R.layout.item_my_course);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyCourseBean bean) {

        ImageUtil.loadImageMemory(mContext, bean.getCover_middle_image(), (ImageView) holder.getView(R.id.riv_bg));
        holder.setText(R.id.tv_title, bean.getName());
        // equals is called on the type, so the type must be non-null. Exactly "video" picks the
        // first label; any other value picks the second.
        holder.setText(R.id.tv_status, bean.getType().equals("video") ? "视频课程" : "线下课程");
        // The price is prefixed with "¥", so 99 shows as "¥99".
        holder.setText(R.id.tv_price, "¥" + bean.getPrice());


    }
}
