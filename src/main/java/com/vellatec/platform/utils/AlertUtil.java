/*
 * Shows a message either in a dialog with a single confirm button or as a long or short toast.
 */
package com.vellatec.platform.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示：只带“确定”按钮的对话框，以及长/短 Toast。
 */
public class AlertUtil {

    public static void showDialogAlert(Context context, String msg) {
        // A null listener on the positive button means a click only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
