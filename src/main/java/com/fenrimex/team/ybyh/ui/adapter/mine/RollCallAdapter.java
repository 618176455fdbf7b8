/*
 * Binds roll-call records to item_roll_call rows, showing the course date range, store, course
 * name, lesson total and teacher. Whether the status button offers roll call depends on both the
 * item's can_sign value and the type string given through setType. Clicks on that button go to the
 * adapter's child-click listener.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.mine.RollCallBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class RollCallAdapter extends BaseQuickAdapter<RollCallBean, BaseViewHolder> {

    /**
     * The type starts empty, so until setType("1") is called every row shows the already-called
     * state.
     */
    private String mType = "";

    public RollCallAdapter() {
        super(R.layout.item_roll_call);
    }

    @Override
    protected void convert(BaseViewHolder helper, RollCallBean item) {
        // A zero timestamp means no date. When both are zero the line is blank; otherwise only the
        // missing side is left empty, so a zero start with a set end shows just the end date after
        // the separator.
        if (item.getEnd_time() == 0 && item.getStart_time() == 0) {
            helper.setText(R.id.tv_time, "");
        } else {
            helper.setText(R.id.tv_time, "课程时间：" + (item.getStart_time() == 0 ? "" : TimeUtil.timeStamp2Date(item.getStart_time(), "yyyy-MM-dd"))
                    + "至" + (item.getEnd_time() == 0 ? "" : TimeUtil.timeStamp2Date(item.getEnd_time(), "yyyy-MM-dd")));
        }
        helper.setText(R.id.tv_store, item.getAgent_name());
        helper.setText(R.id.tv_course, item.getName());
        helper.setText(R.id.tv_course_study, "共" + item.getTotal() + "节");
        // 仅类型为 "1" 且 can_sign 为 1 时可去点名
        helper.setText(R.id.tv_status, "1".equals(mType) && 1 == item.getCan_sign() ? "去点名" : "已点名");
        // The same type-and-can_sign test picks the label, the text colour and the background, so
        // the three always agree.
        helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, "1".equals(mType) && 1 == item.getCan_sign() ? R.color.color_text_black : R.color.color_edt_hint));
        helper.setBackgroundRes(R.id.tv_status, "1".equals(mType) && 1 == item.getCan_sign() ? R.drawable.bg_to_roll_call : R.drawable.bg_un_roll_call);
        helper.setText(R.id.tv_teacher, item.getTeacher_name());
        TextView tvMore = helper.getView(R.id.tv_more);
        tvMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The click is registered for every row, including already-called ones, so the listener
        // must check the row's state itself.
        helper.addOnClickListener(R.id.tv_status);
    }

    public void setType(String type) {
        this.mType = type;
    }
}
