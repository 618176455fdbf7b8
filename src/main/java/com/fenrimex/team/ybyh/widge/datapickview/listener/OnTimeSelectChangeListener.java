package com.fenrimex.team.ybyh.widge.datapickview.listener;

import java.util.Date;

/**
 * Called after the shown date has been moved into the range, so it always lies inside it.
 */
public interface OnTimeSelectChangeListener {

    /** Called on every turn of a wheel with the date now shown. */
    void onTimeSelectChanged(Date date);
}
