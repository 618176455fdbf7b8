package com.fenrimex.team.ybyh.immanager.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats timestamps given in seconds, as the backend and the chat messages carry them.
 */
public class TimeUtil {

    /**
     * The time in seconds as a date text in the given pattern, e.g. "yyyy-MM-dd".
     */
    public static String timeStamp2Date(long seconds, String format) {
        // Seconds to ms, e.g. 90 gives 90000. Uses the default time zone; Locale.CHINA fixes the
        // digits and names.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * The time of a chat message: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year,
     * else "yyyy-MM-dd HH:mm".
     */
    public static String getChatTimeStr(long seconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        Calendar now = Calendar.getInstance();
        String hm = timeStamp2Date(seconds, "HH:mm");
        if (isSameDay(time, now)) {
            return hm;
        }
        Calendar yesterday = Calendar.getInstance();
        // Adding -1 day rolls over month and year ends, so a first-of-year day still finds its
        // yesterday.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(time, yesterday)) {
            return "昨天 " + hm;
        }
        if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return timeStamp2Date(seconds, "MM-dd HH:mm");
        }
        return timeStamp2Date(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * How long ago the time was: "刚刚", "N分钟前", "N小时前", "N天前", else the date.
     */
    public static String getTimeDiffDesc(long seconds) {
        // A time in the future gives a negative diff and shows "刚刚".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 60 * 60) {
            // Integer division: a diff of 3599 s gives "59分钟前".
            return diff / 60 + "分钟前";
        }
        if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        }
        // 30 days is 2592000 s; anything older shows the date.
        if (diff < 30L * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        return timeStamp2Date(seconds, "yyyy-MM-dd");
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Compares calendar days in the default time zone, not 24-hour spans.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
