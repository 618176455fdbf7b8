package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * One class session of a course: its number, when the roll was called (start_time, seconds, 0
 * when not yet), and whether it has been called (signed).
 */
public class AttendanceBean {
    private int course_id;
    private int number;
    /**
     * A missing start_time also reads 0, the not-yet mark. Being a long, start_time * 1000 gives
     * milliseconds without overflow.
     */
    private long start_time;
    private long end_time;
    private int signed;
    private String teacher_name;

    public int getCourse_id() {
        return course_id;
    }

    public int getNumber() {
        return number;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getSigned() {
        return signed;
    }

    public String getTeacher_name() {
        return teacher_name;
    }
}
