package com.fenrimex.team.ybyh.widge.datapickview.configure;

import android.content.Context;
import android.graphics.Color;

import com.fenrimex.team.ybyh.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.ybyh.widge.datapickview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** The settings TimePickerBuilder collects for TimePickerView. */
public class PickerOptions {

    /**
     * For the non-dialog mode this must be an Activity, or show() adds nothing.
     */
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /**
     * Default false: the panel is laid over the activity's content.
     */
    public boolean isDialog;
    /**
     * Empty by default, so the title bar shows only 取消 and 确定.
     */
    public String textContentTitle = "";
    public int textColorCancel = Color.parseColor("#969799");
    public int textColorConfirm = Color.parseColor("#FFC429");
    public int textColorTitle = Color.parseColor("#323233");
    /** The earliest and latest date that can be chosen; null = no limit on that side. */
    public Calendar startDate;
    public Calendar endDate;
}
