/*
 * Thin static front for android.util.Log at the d, i, v, w and e levels; the forms without a tag
 * log under TAG. Every message passes through String.valueOf, so a null message is logged as
 * "null" rather than passed to Log as null.
 */
package com.ralsarex.lib.util;

import android.util.Log;

/**
 * Static logging over android.util.Log. The one-argument forms log under a common tag.
 */
public class LogUtils {

    private static final String TAG = "ralsarex";

    /**
     * Logs any object (a String, or for example an error) by its text.
     */
    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the stack trace of tr under TAG. A call such as e("x", null) does not compile, because
     * it matches both this form and the tag form.
     */
    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
