package com.fenrimex.team.ybyh.ui.bean;

/**
 * A store's money for withdrawal, in whole yuan: total the class-hour income, available what can
 * be withdrawn now, freeze the deposit of class hours not yet used, min and max the limits of one
 * withdrawal.
 */
public class WithdrawalNoteBean {
    /**
     * Whole yuan in an int, so no fractional amount fits and each value stops at 2,147,483,647. A
     * missing one reads 0.
     */
    private int total;
    private int available;
    private int freeze;
    private int min;
    private int max;

    public int getTotal() {
        return total;
    }

    public int getAvailable() {
        return available;
    }

    public int getFreeze() {
        return freeze;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
