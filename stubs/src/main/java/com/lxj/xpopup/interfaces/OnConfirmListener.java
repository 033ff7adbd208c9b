/*
 * Local stand-in for XPopup's OnConfirmListener (the XPopup library is not served here).
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
