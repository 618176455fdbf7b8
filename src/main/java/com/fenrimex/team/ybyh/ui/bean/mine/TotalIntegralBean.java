package com.fenrimex.team.ybyh.ui.bean.mine;

/**
 * The points all members have devoted to the user's practice group.
 */
public class TotalIntegralBean {
    /**
     * An int, unlike the string point of each MyPracticeGroupBean.
     */
    private int total;

    public int getTotal() {
        return total;
    }
}
