/*
 * Parses "yyyy-MM-dd HH:mm:ss" strings into a Date or epoch milliseconds in the default time zone,
 * and formats milliseconds as a date-only string.
 */
package com.vellatec.platform.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间字符串转换，完整格式 "yyyy-MM-dd HH:mm:ss"。
 */
public class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 解析失败时为 -1。
     */
    public static long string2Milliseconds(String time) {
        Date date = string2Date(time);
        // -1 marks failure, so callers must test for it before doing arithmetic with the result.
        return date == null ? -1 : date.getTime();
    }

    /**
     * 解析失败时为 null。
     */
    public static Date string2Date(String time) {
        if (time == null) {
            return null;
        }
        try {
            // A new formatter per call avoids shared SimpleDateFormat state; it is lenient, so
            // out-of-range fields roll over, and text after a matching prefix is ignored.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒转 "yyyy-MM-dd"。
     */
    public static String milliseconds2StringOnlyDay(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(milliseconds));
    }
}
