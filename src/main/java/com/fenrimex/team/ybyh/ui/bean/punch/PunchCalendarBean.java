package com.fenrimex.team.ybyh.ui.bean.punch;

/**
 * One day of the check-in calendar: its date as "MM-dd" ("" for a blank cell) and sign 1 when the
 * user checked in that day.
 */
public class PunchCalendarBean {
    /**
     * Check for "" before splitting "MM-dd"; for example, "03-07" gives month 3 and day 7.
     */
    private String date;
    private int sign;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSign() {
        return sign;
    }
}
