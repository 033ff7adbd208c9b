/*
 * Opens a URL in whichever app handles ACTION_VIEW for it.
 */
package com.vellatec.platform.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtil {

    /**
     * 用系统浏览器打开网址。
     */
    public static void linkToWebSite(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertUtil.showShort(context, "没有找到可以打开网页的浏览器");
        }
    }
}
