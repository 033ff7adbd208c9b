/*
 * Reads a string from the application's manifest meta-data, falling back to a default.
 * getYMChannel passes the channel key and DEFAULT_VERSION to getMetaDataStringApplication, which
 * asks PackageManager for this package's ApplicationInfo with GET_META_DATA and returns the stored
 * string when the key is present.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppMetaDataUtil {

    public static final String DEFAULT_VERSION = "gif_vi160";
    /**
     * 获取友盟渠道号
     */
    public static String getYMChannel(Context context){
        return getMetaDataStringApplication(context, "UMENG_CHANNEL", DEFAULT_VERSION);
    }

    private static String getMetaDataStringApplication(Context context, String key, String defaultVal) {
        String result = defaultVal;
        Bundle bundle = getAppMetaDataBundle(context, context.getPackageManager(), context.getPackageName());
        if (bundle != null && bundle.containsKey(key)) {
            // If the key exists but holds a value that isn't a string, getString returns null
            // instead of the default.
            result = bundle.getString(key);
        }
        return result;
    }

    private static Bundle getAppMetaDataBundle(Context context, PackageManager packageManager, String pkg) {
        Bundle bundle = null;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            bundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaDataBundle", e.getMessage(), e);
        }
        return bundle;
    }
}
