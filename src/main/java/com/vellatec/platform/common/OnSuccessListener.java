/*
 * A callback pair for an outcome; both success and failed carry a string.
 */
package com.vellatec.platform.common;

/**
 * 操作结果回调。
 */
public interface OnSuccessListener {
    void success(String str);

    void failed(String str);
}
