/*
 * Converts dp to pixels and reads the status bar height from system resources.
 */
package com.vellatec.platform.utils;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive value to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏高度（px），系统没有该尺寸时为 0。
     */
    public static int getBarHeight(Context context) {
        // Looks up the framework dimen by name; an id of 0 means it was not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
