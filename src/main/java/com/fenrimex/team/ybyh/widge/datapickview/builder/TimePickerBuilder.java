package com.fenrimex.team.ybyh.widge.datapickview.builder;

import android.content.Context;

import com.fenrimex.team.ybyh.widge.datapickview.configure.PickerOptions;
import com.fenrimex.team.ybyh.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.ybyh.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.ybyh.widge.datapickview.view.TimePickerView;

import java.util.Calendar;

/** Builds a TimePickerView; the listener gets the date the user confirms. */
public class TimePickerBuilder {

    /**
     * One options object per builder, passed as it is to the view. The listeners are read from it
     * at call time, so setting one after build() still takes effect; title, colours, type and
     * range do not.
     */
    private final PickerOptions options = new PickerOptions();

    /**
     * The listener may be null. 确定 then only closes the picker.
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public TimePickerBuilder setType(boolean[] type) {
        // Indexed like the wheels. A shorter array hides the wheels it leaves out, and extra
        // entries are ignored.
        options.type = type;
        return this;
    }

    /** true: the picker shows in a dialog; false: over the bottom of the activity's content. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        // With false, the picker only appears when the builder's context is an Activity.
        options.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        options.textContentTitle = title;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        options.textColorCancel = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        options.textColorConfirm = color;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        options.textColorTitle = color;
        return this;
    }

    /** The earliest and latest date that can be chosen; null leaves that side open. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        // The view copies both dates when it is built, so later changes to these Calendars do not
        // move its range.
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        // Each call inflates a new, separate view.
        return new TimePickerView(options);
    }
}
