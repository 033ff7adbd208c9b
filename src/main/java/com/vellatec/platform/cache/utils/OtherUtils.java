/*
 * Reports whether external storage is mounted for both reading and writing, by comparing the
 * platform's current state string with MEDIA_MOUNTED.
 */
package com.vellatec.platform.cache.utils;

import android.os.Environment;

public class OtherUtils {

    /**
     * 外部存储是否已挂载可读写。
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
