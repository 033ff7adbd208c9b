/*
 * Holds one Dialog per instance. init replaces it with a new untitled dialog showing the given
 * layout, and the show, close and cancelable methods act on the dialog that init last made, doing
 * nothing before init.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 自定义布局对话框的基类：init() 创建对话框并设置布局（显示前即可 findViewById），showDialog() 显示。
 */
public class BaseDialog {

    protected Dialog alertDialog;

    public void init(Context context, int layout) {
        // Dismisses the previous dialog before the field is overwritten, so a second init does not
        // leave the old one on screen.
        closeLDialog();
        alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(layout);
    }

    /**
     * 子类重写：init() 布局、绑定控件后调用 showDialog()。
     */
    public void showDialog(Context context) {
        // The base version ignores the context and only shows the dialog.
        showDialog();
    }

    public void showDialog() {
        // The isShowing check makes repeated calls harmless.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public void closeLDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (alertDialog != null) {
            alertDialog.setCancelable(cancelable);
        }
    }
}
