/*
 * Reads a string-array resource into a list.
 */
package com.vellatec.platform.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttrsUtils {

    /**
     * 读取字符串数组资源为 List。
     */
    public static List<String> getListFormArray(Context context, int arrayRes) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add and
        // remove items.
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(arrayRes)));
    }
}
