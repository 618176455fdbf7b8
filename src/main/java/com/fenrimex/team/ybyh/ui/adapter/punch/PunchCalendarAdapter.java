/*
 * Fills each punch calendar cell with a day number and a punch status taken from a
 * PunchCalendarBean, using the single item_punch_calendar layout. convert gives each cell one of
 * three looks: punched in, today without a punch, or neither. Every branch sets the icon
 * visibility and the text colour, so a recycled cell never keeps an earlier look.
 */
package com.fenrimex.team.ybyh.ui.adapter.punch;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.punch.PunchCalendarBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PunchCalendarAdapter extends BaseQuickAdapter<PunchCalendarBean, BaseViewHolder> {

    public PunchCalendarAdapter() {
        super(R.layout.item_punch_calendar);
    }

    @Override
    protected void convert(BaseViewHolder helper, PunchCalendarBean item) {
        // A date with a dash shows only its part after the first dash, with a leading zero
        // dropped: "03-07" gives "07" and then "7". A date without a dash is shown as it is.
        if (item.getDate().contains("-")) {
            String day = item.getDate().split("-")[1];
            if (day.startsWith("0")) {
                day = day.substring(day.length() - 1);
            }
            helper.setText(R.id.tv_calendar, day);
        } else {
            helper.setText(R.id.tv_calendar, item.getDate());
        }


        // A sign of 1 is checked before the today test, so a cell for today that is punched in
        // still shows the success icon.
        if (item.getSign() == 1) {
            helper.setImageResource(R.id.iv_calendar, R.drawable.icon_punch_success);
            helper.setVisible(R.id.iv_calendar, true);
            helper.setTextColor(R.id.tv_calendar, ContextCompat.getColor(mContext, R.color.transalte));
        } else {
            // Only a date held exactly in MM-dd form can equal today's string.
            if (getTimeForM().equals(item.getDate())) {
                helper.setVisible(R.id.iv_calendar, true);
                helper.setImageResource(R.id.iv_calendar, R.drawable.icon_punch_same_day);
                helper.setTextColor(R.id.tv_calendar, ContextCompat.getColor(mContext, R.color.white));
            } else {
                // The image is cleared as well as hidden, so a recycled cell drops the icon it
                // showed before.
                helper.setVisible(R.id.iv_calendar, false);
                helper.setImageResource(R.id.iv_calendar, 0);
                helper.setTextColor(R.id.tv_calendar, ContextCompat.getColor(mContext, R.color.color_punch_calendar_txt));
            }

        }

    }


    /**
     * 当天日期，格式为 MM-dd
     */
    private String getTimeForM() {
        // A new formatter is built on each call, which happens once per bound cell that is not
        // punched in; month 3, day 7 formats as "03-07".
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.CHINA);
        return formatter.format(date);
    }
}
