/*
 * Reads this app's version code and version name from the package manager, falling back to 0 or an
 * empty string when the lookup fails.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PkgUtil {

    /**
     * 当前应用的版本号，读取失败时为 0。
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前应用的版本名，读取失败时为 ""。
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName may be null when the manifest sets none, so null also maps to an empty
        // string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests only basic package info, which includes both version fields;
            // NameNotFoundException becomes null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
