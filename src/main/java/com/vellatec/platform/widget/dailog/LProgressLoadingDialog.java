/*
 * Keeps one static loading dialog: initProgressLoadingDialog closes any current one, then shows a
 * new non-cancelable dialog with the tip text, and closeDialog dismisses it and clears the
 * reference.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 全局加载中对话框（转圈 + 提示文字），同一时间只显示一个。
 */
public class LProgressLoadingDialog {

    private static Dialog dialog;

    public static void initProgressLoadingDialog(Context context, String tip) {
        closeDialog();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.platform_dialog_progress_loading);
        // The back key cannot close it, so every open must be paired with a closeDialog call.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.platformLoadingTip)).setText(tip);
        dialog.show();
    }

    public static void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
