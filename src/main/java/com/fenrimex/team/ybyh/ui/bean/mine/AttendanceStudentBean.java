/*
 * Holds an attendance summary for one course: course, teacher and agent names, two counts, a long
 * sign_time and a SearchStudentBean list, all behind plain accessors.
 */
package com.fenrimex.team.ybyh.ui.bean.mine;

import java.util.List;

public class AttendanceStudentBean {

    private String course_name;
    private String teacher_name;
    private String agent_name;
    private int total;
    /**
     * Stored apart from total and the list; no code here keeps it at or below total.
     */
    private int chuqin_number;
    /**
     * A long, unlike the int counts, so it can hold values beyond the int range.
     */
    private long sign_time;
    /**
     * getList returns this reference directly; it stays null until setList is called.
     */
    private List<SearchStudentBean> list;

    public long getSign_time() {
        return sign_time;
    }

    public void setSign_time(long sign_time) {
        this.sign_time = sign_time;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getChuqin_number() {
        return chuqin_number;
    }

    public void setChuqin_number(int chuqin_number) {
        this.chuqin_number = chuqin_number;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public List<SearchStudentBean> getList() {
        return list;
    }

    public void setList(List<SearchStudentBean> list) {
        this.list = list;
    }


}
