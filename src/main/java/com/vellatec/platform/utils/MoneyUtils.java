/*
 * Formats today's date in the default time zone as an eight-digit year-month-day string.
 */
package com.vellatec.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MoneyUtils {

    /**
     * 今天的日期，如 "20240131"。
     */
    public static String getCurTimeInt() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
