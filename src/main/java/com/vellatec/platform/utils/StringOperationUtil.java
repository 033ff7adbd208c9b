/*
 * Checks that a string is non-null and does not consist only of characters that trim strips.
 */
package com.vellatec.platform.utils;

public class StringOperationUtil {

    /**
     * 不为 null 且去掉首尾空白后不为空。
     */
    public static boolean IsNotEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }
}
