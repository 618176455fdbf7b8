/*
 * Binds one class-hour summary row: store name, course name, and the total, remaining and studied
 * lesson counts. Each count is shown as plain text with no unit, and the row registers no clicks.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mine.MyClassHourBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyClassHourAdapter extends BaseQuickAdapter<MyClassHourBean, BaseViewHolder> {

    public MyClassHourAdapter() {
        super(R.layout.item_my_class_hour);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyClassHourBean bean) {
        holder.setText(R.id.tv_store_name, bean.getAgent_name());
        holder.setText(R.id.tv_course_name, bean.getName());
        // Concatenating with an empty string passes each count as text rather than as a number.
        holder.setText(R.id.tv_course_total, bean.getTotal() + "");
        holder.setText(R.id.tv_course_left, bean.getLeft() + "");
        holder.setText(R.id.tv_course_study, bean.getStudied() + "");

    }
}
