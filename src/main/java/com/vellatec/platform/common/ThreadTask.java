/*
 * Runs work on a new plain thread for each execute call and posts the result back through one
 * shared main-looper Handler.
 */
package com.vellatec.platform.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 简单的异步任务：onStart() 在调用线程（主线程），onDoInBackground() 在子线程，onResult() 回到主线程。
 */
public abstract class ThreadTask<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public abstract T onDoInBackground();

    public void onResult(T result) {
    }

    public void execute() {
        // onStart runs synchronously on the caller's thread before the worker starts, so it must
        // be called from the main thread if it touches views.
        onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If this throws, the worker thread ends and onResult is never posted.
                final T result = onDoInBackground();
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }
}
