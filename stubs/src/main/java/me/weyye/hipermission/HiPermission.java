/*
 * Local stand-in for the HiPermission library (not served here): checks the permissions for real;
 * when all are granted the callback's onFinish() runs, else a headless fragment requests the missing
 * ones through the system's own permission dialog (so the library's title, message and style are not
 * shown) and, on the answer, calls onFinish() if all are granted, else onDeny() for each refused one.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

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
            RequestFragment fragment = new RequestFragment();
            fragment.items = items;
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, null).commit();
            activity.getFragmentManager().executePendingTransactions();
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Makes the request and receives the system's answer to it. */
    public static class RequestFragment extends Fragment {
        private List<PermissionItem> items;
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean allGranted = true;
            for (int i = 0; i < items.size(); i++) {
                String permission = items.get(i).permission;
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    callback.onDeny(permission, i);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (allGranted) {
                callback.onFinish();
            }
        }
    }
}
