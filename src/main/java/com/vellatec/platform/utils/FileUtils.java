/*
 * Closes any number of streams in one call, skipping nulls and swallowing IOException, so one
 * failing close does not stop the rest.
 */
package com.vellatec.platform.utils;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {

    /**
     * 关闭所有非 null 的流，忽略关闭时的异常。
     */
    public static void closeIO(Closeable... closeables) {
        // An explicit null array returns at once.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
