/*
 * Installs itself once as the default uncaught-exception handler for every thread and keeps the
 * handler it replaced. When a thread dies, uncaughtException logs the thread name and the
 * throwable through LogUtils, then passes both on to the kept handler.
 */
package com.ralsarex.lib.exception;

import android.content.Context;

import com.ralsarex.lib.util.LogUtils;

/**
 * Process-wide handler of uncaught exceptions: it logs the crash, then hands it on to the handler
 * that was installed before (which ends the process as usual).
 */
public class GlobalExceptionStatistics implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily under getInstance's class lock, so every caller shares one instance and one
     * kept handler.
     */
    private static GlobalExceptionStatistics sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private GlobalExceptionStatistics() {
    }

    public static synchronized GlobalExceptionStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalExceptionStatistics();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The check stops a second init from saving this object as its own previous handler, which
        // would make uncaughtException call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e("uncaught exception in thread " + thread.getName(), ex);
        // With no earlier handler, the crash is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
