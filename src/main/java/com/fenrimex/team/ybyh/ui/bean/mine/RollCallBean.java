package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * One course whose roll the user calls: the id is the course's, total its number of sessions,
 * can_sign 1 while sessions are left to call.
 */
public class RollCallBean {
    private int id;
    private String name;
    private String agent_name;
    private String teacher_name;
    private int total;
    /**
     * A missing can_sign reads 0, the same as no sessions left to call. A missing total also reads
     * 0.
     */
    private int can_sign;
    private long start_time;
    private long end_time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public int getTotal() {
        return total;
    }

    public int getCan_sign() {
        return can_sign;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }
}
