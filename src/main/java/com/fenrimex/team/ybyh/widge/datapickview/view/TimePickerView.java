/*
 * Builds the picker from PickerOptions and keeps one Calendar, selected, as the date all wheels
 * show. Each wheel turn rebuilds a date from all six wheels, hidden ones included. setDate then
 * moves it into the range and resets every wheel's bounds so only reachable values can be scrolled
 * to. The picker shows either in its own Dialog or attached to the bottom of the Activity's
 * content, and show, dismiss and isShowing follow whichever the constructor chose.
 */
package com.fenrimex.team.ybyh.widge.datapickview.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.datapickview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker: a title bar (取消, title, 确定) over wheels for the fields the options
 * ask for, kept within the options' range. 确定 hands the chosen date to the OnTimeSelectListener.
 */
public class TimePickerView implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * The four arrays are parallel: index i pairs a Calendar field with its wheel id, shown offset
     * and suffix. onValueChange and setDate both depend on this order, from year down to second.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /** Months are shown 1..12 although Calendar counts them from 0. */
    private static final int[] SHOWN_OFFSET = {0, 1, 0, 0, 0, 0};
    private static final int[] PICKER_IDS = {R.id.tp_year, R.id.tp_month, R.id.tp_day,
            R.id.tp_hour, R.id.tp_minute, R.id.tp_second};
    private static final String[] SUFFIX = {"年", "月", "日", "时", "分", "秒"};

    private final PickerOptions options;
    private final ViewGroup rootView;
    private final ViewGroup contentContainer;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar startDate;
    private final Calendar endDate;
    /**
     * Starts as the time the picker is built and is never replaced, only reset through setTime.
     */
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        rootView = (ViewGroup) LayoutInflater.from(options.context).inflate(R.layout.layout_time_picker, null);
        contentContainer = rootView.findViewById(R.id.tp_content);
        TextView tvTitle = rootView.findViewById(R.id.tp_title);
        tvTitle.setText(options.textContentTitle);
        tvTitle.setTextColor(options.textColorTitle);
        TextView tvCancel = rootView.findViewById(R.id.tp_cancel);
        tvCancel.setTextColor(options.textColorCancel);
        tvCancel.setOnClickListener(this);
        TextView tvSubmit = rootView.findViewById(R.id.tp_submit);
        tvSubmit.setTextColor(options.textColorConfirm);
        tvSubmit.setOnClickListener(this);

        // The range is copied, so changes here never reach the caller's calendars; with no bound
        // given, 1900-01-01 00:00:00 and 2100-12-31 23:59:59 are the limits.
        startDate = Calendar.getInstance();
        if (options.startDate != null) {
            startDate.setTime(options.startDate.getTime());
        } else {
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        endDate = Calendar.getInstance();
        if (options.endDate != null) {
            endDate.setTime(options.endDate.getTime());
        } else {
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }

        for (int i = 0; i < FIELDS.length; i++) {
            final String suffix = SUFFIX[i];
            pickers[i] = rootView.findViewById(PICKER_IDS[i]);
            // A type array shorter than six hides the wheels past its end.
            pickers[i].setVisibility(i < options.type.length && options.type[i] ? View.VISIBLE : View.GONE);
            pickers[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // For example, month value 3 is drawn as "3月"; the wheel's value itself stays
                    // numeric.
                    return value + suffix;
                }
            });
            // Keeps the wheel's text field from taking focus, so values change only by scrolling.
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(this);
        }
        // The first selection is the current time, pulled into the range by setDate.
        setDate(selected);

        if (options.isDialog) {
            dialog = new Dialog(options.context, R.style.Dialog);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /** The dialog the picker shows in, or null when it is not built as a dialog. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The picker's panel (title bar and wheels), a child of a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null && options.context instanceof Activity) {
            ViewGroup decor = ((Activity) options.context).findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    @Override
    public void onClick(View v) {
        // Cancel also reaches here; it only dismisses.
        if (v.getId() == R.id.tp_submit && options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(selected.getTime(), null);
        }
        dismiss();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so only the wheel values make up the
        // date.
        calendar.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            int value = pickers[i].getValue() - SHOWN_OFFSET[i];
            // This clamp is right only because year and month were set in earlier passes: with
            // 2023 and February, getActualMaximum gives 28, so a day of 31 becomes 28.
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                // Going from the 31st to a shorter month keeps the last day of that month.
                value = Math.min(value, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            calendar.set(FIELDS[i], value);
        }
        // setDate may move the date into range again, so the listener is given selected rather
        // than calendar.
        setDate(calendar);
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(selected.getTime());
        }
    }

    /** Shows date (moved into the range), each wheel limited to what the range allows. */
    private void setDate(Calendar date) {
        selected.setTime(date.getTime());
        if (selected.before(startDate)) {
            selected.setTime(startDate.getTime());
        } else if (selected.after(endDate)) {
            selected.setTime(endDate.getTime());
        }
        // atStart stays true while every larger field so far equals the start date's, and only
        // then does the start bound narrow this wheel. Example with start 2020-03-15 and selected
        // 2020-05-10: year min is 2020 and month min is March, but May differs from March, so the
        // day wheel goes down to 1. atEnd does the same against endDate.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            // Actual limits follow selected's own month, so the day wheel ends at 28, 29, 30 or
            // 31.
            int min = selected.getActualMinimum(field);
            int max = selected.getActualMaximum(field);
            if (atStart) {
                min = Math.max(min, startDate.get(field));
            }
            if (atEnd) {
                max = Math.min(max, endDate.get(field));
            }
            int value = selected.get(field);
            NumberPicker picker = pickers[i];
            // Bounds and value are all shifted by SHOWN_OFFSET, so the month wheel shows 1 to 12.
            picker.setMinValue(min + SHOWN_OFFSET[i]);
            picker.setMaxValue(max + SHOWN_OFFSET[i]);
            picker.setValue(value + SHOWN_OFFSET[i]);
            // The wheels stop at their limits instead of wrapping around.
            picker.setWrapSelectorWheel(false);
            atStart = atStart && value == startDate.get(field);
            atEnd = atEnd && value == endDate.get(field);
        }
    }
}
