/*
 * Local stand-in for the HiPermission library (not served here): checks the permissions for real;
 * when all are granted the callback's onFinish() runs, else the missing ones are requested through
 * the system's own permission dialog (so the library's title, message and style are not shown).
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private static final int REQUEST_CODE = 0x4850;

    private final Activity activity;
    private List<PermissionItem> items = new ArrayList<>();

    private HiPermission(Activity activity) {
        this.activity = activity;
    }

    public static HiPermission create(Activity activity) {
        return new HiPermission(activity);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    /** Title of the library's own dialog, which this stand-in does not show. */
    public HiPermission title(String title) {
        return this;
    }

    /** Message of the library's own dialog, which this stand-in does not show. */
    public HiPermission msg(String msg) {
        return this;
    }

    /** Style of the library's own dialog, which this stand-in does not show. */
    public HiPermission style(int style) {
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(activity, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
