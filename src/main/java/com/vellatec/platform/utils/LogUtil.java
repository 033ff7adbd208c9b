/*
 * Thin wrappers over android.util.Log at the error and debug levels; the tag passes through
 * unchanged, and the throwable variant also logs the stack trace.
 */
package com.vellatec.platform.utils;

import android.util.Log;

/**
 * android.util.Log 的简单封装（消息为 null 时记为 "null"）。
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
