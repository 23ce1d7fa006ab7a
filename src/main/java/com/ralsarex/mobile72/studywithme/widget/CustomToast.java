/*
 * Shows a toast for a caller-chosen time. The toast starts with the long duration, and a
 * main-thread Handler cancels it after the given milliseconds.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示指定时长（毫秒）的Toast
 */
public class CustomToast {

    private final Context context;
    private final String text;
    private final int duration;
    /**
     * Bound to the main looper, so hideTask always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }
    };

    public CustomToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /**
     * Shows the text and hides it after the duration; showing again restarts the time.
     */
    public void showToast() {
        // The pending hide is removed first, so an earlier call's timer cannot cut the new toast
        // short.
        handler.removeCallbacks(hideTask);
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        handler.postDelayed(hideTask, duration);
    }
}
