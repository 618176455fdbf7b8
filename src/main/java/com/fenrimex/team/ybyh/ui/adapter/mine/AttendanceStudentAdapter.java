/*
 * Binds one student row in an attendance list: avatar, nickname, remaining lessons, and an
 * attendance button whose state follows the student's signed value. The button is registered as a
 * child click, so marking attendance is handled by this adapter's listener, which then updates the
 * bean and rebinds.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.bean.mine.SearchStudentBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class AttendanceStudentAdapter extends BaseQuickAdapter<SearchStudentBean, BaseViewHolder> {

    public AttendanceStudentAdapter() {
        super(R.layout.item_attendance_student);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchStudentBean bean) {


        // The check icon follows the bean's check flag, while its visibility is decided separately
        // from the signed value.
        holder.setBackgroundRes(R.id.iv_status, bean.isCheck() ? R.drawable.icon_attendance_checked : R.drawable.icon_attendance_un_check);
        holder.setInVisible(R.id.iv_status, bean.getSigned() == 0 ? true : false);
        ImageUtil.loadHeadImage(mContext, bean.getAvatar(), (CircleImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_user_name, bean.getNickname());

        TextView tvAttendance = holder.getView(R.id.tv_attendance);
        // A signed value of 0 reads "未出勤"; any other value reads "已出勤".
        tvAttendance.setText(bean.getSigned() == 0 ? "未出勤" : "已出勤");
        // The button is enabled only while signed is 0, so a student already marked cannot be
        // marked again from the row.
        tvAttendance.setEnabled(bean.getSigned() == 0);

        // The background is reset on every bind so that a recycled view does not keep a previous
        // state.
        tvAttendance.setBackgroundResource(R.drawable.bg_attendance);
        holder.setText(R.id.tv_left, "剩余课时：" + bean.getLeft());


        holder.addOnClickListener(R.id.tv_attendance);
    }
}
