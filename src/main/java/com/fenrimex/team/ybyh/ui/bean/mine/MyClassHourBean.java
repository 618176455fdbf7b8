package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * One offline course the user holds class hours of: the id is the course's, total the hours
 * bought, left those not used yet, studied those used.
 */
public class MyClassHourBean {
    private int id;
    private String name;
    private String agent_name;
    /**
     * Nothing here enforces total = left + studied. The three come as sent, for example 10 = 6 +
     * 4.
     */
    private int total;
    private int left;
    private int studied;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public int getTotal() {
        return total;
    }

    public int getLeft() {
        return left;
    }

    public int getStudied() {
        return studied;
    }
}
