package com.fenrimex.team.ybyh.ui.bean.punch;

import java.util.List;

/**
 * One month of the check-in calendar (/article/calendar): the blank cells before day 1, the
 * user's check-ins in all, and each day of the month.
 */
public class PunchBean {
    /**
     * first is a string, so "3" means three blank cells. Integer.parseInt throws on null or empty
     * text.
     */
    private String first;
    private int count;
    private List<PunchCalendarBean> date;

    public String getFirst() {
        return first;
    }

    public int getCount() {
        return count;
    }

    public List<PunchCalendarBean> getDate() {
        return date;
    }
}
