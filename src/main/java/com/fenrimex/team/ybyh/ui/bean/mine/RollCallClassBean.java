package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * The class session opened for a roll call: its number within the course.
 */
public class RollCallClassBean {
    /**
     * Reads 0 when the answer leaves it out.
     */
    private int number;

    public int getNumber() {
        return number;
    }
}
