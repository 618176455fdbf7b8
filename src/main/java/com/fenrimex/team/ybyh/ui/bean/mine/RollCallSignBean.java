/*
 * Wraps a single long start_time with a getter and setter; it defaults to 0.
 */
package com.fenrimex.team.ybyh.ui.bean.mine;

//    点名可用
public class RollCallSignBean {
    private long start_time;


    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
