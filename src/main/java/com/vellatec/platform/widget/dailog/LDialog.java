/*
 * A static holder for a single message dialog built from one layout. Every open first closes the
 * current dialog, then builds a new untitled, non-cancelable one with a title, a message and an OK
 * button, plus a cancel button unless its text is null. Both buttons share the caller's listener,
 * which tells them apart by view id and must close the dialog itself, since a click does not
 * dismiss it.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 全局消息对话框，同一时间只显示一个。点击确定（R.id.okView）或取消（R.id.cancleView）时把被点的控件
 * 交给调用方的监听器，由调用方决定是否 closeLDialog()。
 */
public class LDialog {

    private static final String DEFAULT_TITLE = "温馨提示";
    private static final String DEFAULT_OK = "确定";
    private static final String DEFAULT_CANCEL = "取消";

    private static Dialog dialog;

    /**
     * 只有确定按钮；cancelable 为 false 时返回键和点外部都不能关闭。
     */
    public static void openMessageDialog(boolean cancelable, String ok, String title, String msg,
                                         View.OnClickListener onClickListener, Activity activity) {
        open(ok, null, title, msg, onClickListener, activity);
        // Applied after open to override its non-cancelable default; dialog is non-null here
        // because open always assigns it.
        dialog.setCancelable(cancelable);
    }

    /**
     * 确定、取消两个按钮。
     */
    public static void openMessageDialog(String ok, String cancel, String title, String msg,
                                         View.OnClickListener onClickListener, Activity activity) {
        open(ok, cancel, title, msg, onClickListener, activity);
    }

    public static void openMessageDialog(String msg, View.OnClickListener onClickListener, Activity activity) {
        // The defaults fill in the title and both labels, so this shows OK and Cancel.
        open(DEFAULT_OK, DEFAULT_CANCEL, DEFAULT_TITLE, msg, onClickListener, activity);
    }

    /**
     * 只有确定按钮，不能通过返回键或点外部关闭。
     */
    public static void openMessageDialogNotDismiss(String msg, View.OnClickListener onClickListener, Activity activity) {
        // Relies on open leaving the dialog non-cancelable.
        open(DEFAULT_OK, null, DEFAULT_TITLE, msg, onClickListener, activity);
    }

    public static void setLDialogCancel(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public static void closeLDialog() {
        if (dialog != null) {
            // The isShowing guard skips a dialog the user already closed; the field is cleared
            // either way, so the next open starts fresh.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * cancel 为 null 时隐藏取消按钮；新对话框默认不可取消。
     */
    private static void open(String ok, String cancel, String title, String msg,
                             final View.OnClickListener onClickListener, Activity activity) {
        // Closing first keeps at most one message dialog alive at a time.
        closeLDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.platform_dialog_message);
        // Back presses and outside taps are ignored until a caller changes this.
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.platformDialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.platformDialogMessage)).setText(msg);
        TextView okView = dialog.findViewById(R.id.okView);
        TextView cancelView = dialog.findViewById(R.id.cancleView);
        okView.setText(ok);
        if (cancel == null) {
            // GONE removes the cancel button from the layout entirely rather than leaving an empty
            // space.
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancel);
        }
        okView.setOnClickListener(onClickListener);
        // The same listener handles both buttons, and neither click dismisses the dialog by
        // itself.
        cancelView.setOnClickListener(onClickListener);
        dialog.show();
    }
}
