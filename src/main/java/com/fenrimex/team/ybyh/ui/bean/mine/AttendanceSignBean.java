/*
 * Holds attendance data for a course: two names, a total count and three lists of AttendanceBean,
 * exposed through plain getters and setters.
 */
package com.fenrimex.team.ybyh.ui.bean.mine;

import java.util.List;

//    课前签到可用
public class AttendanceSignBean {
    private String course_name;
    private String agent_name;
    /**
     * Set on its own; nothing here checks it against the sizes of the lists.
     */
    private int total;
    /**
     * Both lists share one declaration; each getter hands back the stored list itself, so a
     * caller's edits change this bean's contents.
     */
    private List<AttendanceBean> noSign,signeds;
    private List<AttendanceBean> list;

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AttendanceBean> getNoSign() {
        return noSign;
    }

    public void setNoSign(List<AttendanceBean> noSign) {
        this.noSign = noSign;
    }

    public List<AttendanceBean> getSigneds() {
        return signeds;
    }

    public void setSigneds(List<AttendanceBean> signeds) {
        this.signeds = signeds;
    }

    public List<AttendanceBean> getList() {
        return list;
    }

    public void setList(List<AttendanceBean> list) {
        this.list = list;
    }
}
