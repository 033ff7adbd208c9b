/*
 * Opens this app's page in a store app through a market URI and reports the outcome through an
 * optional listener.
 */
package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vellatec.platform.common.OnSuccessListener;

/**
 * 跳转到应用市场本应用的详情页去评价。
 */
public class AppInstallationUtil {

    public static void pingjiaMyApp(Activity activity) {
        // Without a listener, a failure still shows the toast.
        pingjiaMyApp(activity, null);
    }

    /**
     * 没有应用市场能打开时提示并回调 failed，否则打开并回调 success。
     */
    public static void pingjiaMyApp(Activity activity, OnSuccessListener onSuccessListener) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        // resolveActivity checks for a handler before starting, so no ActivityNotFoundException is
        // thrown when no store app is installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            String tip = "没有找到可以评价的应用市场";
            AlertUtil.showShort(activity, tip);
            if (onSuccessListener != null) {
                onSuccessListener.failed(tip);
            }
        } else {
            activity.startActivity(intent);
            if (onSuccessListener != null) {
                // On success the listener receives the package name rather than a message.
                onSuccessListener.success(activity.getPackageName());
            }
        }
    }
}
