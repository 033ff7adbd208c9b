/*
 * Local stand-in for the XPopup library (not served here): asConfirm is a plain framework
 * AlertDialog with the title, the content, an OK button and XPopup's own "取消" button.
 */
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The confirm dialog, not shown yet: call show(). OK calls listener.onConfirm(). */
        public AlertDialog asConfirm(CharSequence title, CharSequence content, final OnConfirmListener listener) {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(R.string.xpopup_ok, (dialog, which) -> {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }
}
