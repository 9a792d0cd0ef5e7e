/*
 * Formats millisecond timestamps or Dates with fixed patterns, in the Chinese locale and the
 * device's default time zone.
 */
package com.brarator.appx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，参数为毫秒时间戳
 */
public class DateFormat {

    /**
     * A new formatter is made on each call, because SimpleDateFormat instances must not be shared
     * across threads.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String fromatyyyyMMddHHmm(long time) {
        return format("yyyy-MM-dd HH:mm", new Date(time));
    }

    public static String fromatyyyyMMdd(long time) {
        return format("yyyy-MM-dd", new Date(time));
    }

    public static String fromatMMddHHmm(long time) {
        // Omits the year and seconds, showing only month-day and hour:minute.
        return format("MM-dd HH:mm", new Date(time));
    }

    public static String getTimestamp(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }
}
