package com.fenrimex.team.ybyh.widge.datapickview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called only for 确定, before the picker is dismissed. 取消 and a tap outside the dialog call
 * nothing.
 */
public interface OnTimeSelectListener {

    /** The user confirmed date; v is the view the picker was shown for (none here: null). */
    void onTimeSelect(Date date, View v);
}
