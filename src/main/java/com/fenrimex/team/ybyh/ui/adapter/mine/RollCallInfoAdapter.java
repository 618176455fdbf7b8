/*
 * Binds one course's attendance sessions to item_roll_call_info rows. The store name, course name
 * and lesson total live on the adapter and are shared by every row. So setAttendanceData, or the
 * single setters, must run before rows are bound; otherwise rows show empty names and a total of
 * 0. Each row adds its own roll-call time, session number, teacher and signed state.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.mine.AttendanceBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class RollCallInfoAdapter extends BaseQuickAdapter<AttendanceBean, BaseViewHolder> {

    private String mAgentName = "";
    private String mCourseName = "";
    private int mTotal;

    public RollCallInfoAdapter() {
        super(R.layout.item_roll_call_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceBean item) {
        // A zero start time leaves the time line blank; any other value is shown to the minute.
        if (item.getStart_time() == 0) {
            helper.setText(R.id.tv_course_time, "");
        } else {
            helper.setText(R.id.tv_course_time, "点名时间：" + (item.getStart_time() == 0 ? "" : TimeUtil.timeStamp2Date(item.getStart_time(), "yyyy-MM-dd HH:mm")));
        }
        helper.setText(R.id.tv_store, mAgentName);
        helper.setText(R.id.tv_course, mCourseName);
        // The session number is shown over the shared total, so number 3 with a total of 10 shows
        // "3/10".
        helper.setText(R.id.tv_course_study, item.getNumber() + "/" + mTotal);
        // signed 为 0 时可去点名
        helper.setText(R.id.tv_status, item.getSigned() == 0 ? "去点名" : "已点名");
        // Only signed equal to 0 gets the black text and the to-roll-call background; any other
        // value is styled as already called.
        helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, item.getSigned() == 0 ? R.color.color_text_black : R.color.color_edt_hint));
        helper.setBackgroundRes(R.id.tv_status, item.getSigned() == 0 ? R.drawable.bg_to_roll_call : R.drawable.bg_un_roll_call);
        helper.setText(R.id.tv_teacher, item.getTeacher_name());
    }

    public void setAttendanceData(String agentName, String courseName, int total) {
        this.mAgentName = agentName;
        this.mCourseName = courseName;
        this.mTotal = total;
    }

    public String getmAgentName() {
        return mAgentName;
    }

    public void setmAgentName(String mAgentName) {
        this.mAgentName = mAgentName;
    }

    public String getmCourseName() {
        return mCourseName;
    }

    public void setmCourseName(String mCourseName) {
        this.mCourseName = mCourseName;
    }

    public int getmTotal() {
        return mTotal;
    }

    public void setmTotal(int mTotal) {
        this.mTotal = mTotal;
    }
}
