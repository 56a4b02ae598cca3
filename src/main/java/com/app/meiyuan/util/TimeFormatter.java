package com.app.meiyuan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times, which are Unix seconds as strings. Text that is not a number (such as
 * the "刚刚" set on a message just sent) is shown as it is.
 */
public class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The current time as yyyyMMdd_HHmmss, for file names.
     */
    public static String now() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * "刚刚", "5分钟前" or "3小时前" within a day, then "MM-dd HH:mm" in this year, else "yyyy-MM-dd".
     */
    public static String format(String seconds) {
        long time;
        try {
            time = Long.parseLong(seconds.trim()) * 1000;
        } catch (RuntimeException e) {
            return seconds;
        }
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前";
        }
        boolean thisYear = splitYearMonth(seconds)[0] == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String formatTime(String seconds) {
        return format(seconds);
    }

    public static String formatCreateTime(String seconds) {
        return format(seconds);
    }

    public static String formatCommentTime(String seconds) {
        return format(seconds);
    }

    /**
     * {year, month (1-12)} of the time.
     */
    public static int[] splitYearMonth(String seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(seconds.trim()) * 1000);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1};
    }

    /**
     * The month of the time, e.g. "2015年3月".
     */
    public static String formatDate(String seconds) {
        int[] yearMonth = splitYearMonth(seconds);
        return yearMonth[0] + "年" + yearMonth[1] + "月";
    }
}
