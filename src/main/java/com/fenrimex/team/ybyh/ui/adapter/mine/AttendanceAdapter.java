/*
 * Binds attendance records for one course. Store name, course name, total lessons and record type
 * are held by the adapter and shared by every row, while each bean supplies only its time, lesson
 * number and teacher. setAttendanceData stores them without refreshing, so call it before the data
 * is set or refresh afterwards.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.mine.AttendanceBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class AttendanceAdapter extends BaseQuickAdapter<AttendanceBean, BaseViewHolder> {

    /**
     * Starting as empty strings, so rows bound before setAttendanceData show blank text instead of
     * failing.
     */
    private String mAgentName = "";
    private String mCourseName = "";
    private int mTotal;
    private int mType;


    public AttendanceAdapter() {
        super(R.layout.item_attendance);
    }

    @Override
    protected void convert(BaseViewHolder holder, AttendanceBean bean) {

        // Only when both times are zero is the line fully blank. If only the start is zero, the
        // "时间：" label still appears with no date.
        if (bean.getEnd_time() == 0 && bean.getStart_time() == 0) {
            holder.setText(R.id.tv_time, "");
        } else {
            // Type 0 shows date plus hour and minute; any other type shows the date only.
            if (mType == 0) {
                holder.setText(R.id.tv_time, "时间：" + (bean.getStart_time() == 0 ? "" : TimeUtil.timeStamp2Date(bean.getStart_time(), "yyyy-MM-dd HH:mm")));
            } else {
                holder.setText(R.id.tv_time, "时间：" + (bean.getStart_time() == 0 ? "" : TimeUtil.timeStamp2Date(bean.getStart_time(), "yyyy-MM-dd")));
            }
        }


        holder.setText(R.id.tv_store, mAgentName);
        holder.setText(R.id.tv_course, mCourseName);
        // The lesson number is shown over the shared total, so number 3 with a total of 10 shows
        // "3/10".
        holder.setText(R.id.tv_course_study, bean.getNumber() + "/" + mTotal);
        // Status text and colour come from the adapter-wide type, not from the bean, so all rows
        // share one status.
        holder.setText(R.id.tv_status, mType == 0 ? "已出勤" : "未出勤");
        holder.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, mType == 0 ? R.color.color_home_bottom_txt_gray : R.color.color_home_switch_store));
        holder.setText(R.id.tv_teacher, bean.getTeacher_name());

    }

    public void setAttendanceData(String agentName, String courseName, int total, int type) {
        mAgentName = agentName;
        mCourseName = courseName;
        mTotal = total;
        mType = type;
    }
}
