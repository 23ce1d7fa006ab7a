/*
 * Keeps at most one app-wide ProgressDialog in the static sDialog. Every public show form ends in
 * show, which first closes the current dialog; dismissProgressBar and isShow act only on that
 * field. cancelRequests builds the cancel handling, chaining the tag's request cancel through
 * BaseApplication with any caller listener. The field holds the dialog, and through it its
 * Context, until dismissProgressBar runs. The methods share the field without locking and work on
 * dialogs, so they belong on the UI thread.
 */
package com.ralsarex.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralsarex.mobile72.studywithme.BaseApplication;

/**
 * One shared progress dialog for the whole app: showing a new one closes the one before, and
 * dismissProgressBar closes it. Forms with a tag cancel the Volley requests queued under that tag
 * when the user cancels the dialog.
 */
public class ProgressDialogUtils {

    private static ProgressDialog sDialog;

    public static void showProgressDialog(String msg, Context context) {
        showProgressDialog(msg, context, true, null);
    }

    public static void showProgressDialog(int msgResId, Context context) {
        showProgressDialog(context.getString(msgResId), context, true, null);
    }

    public static void showProgressDialog(String msg, Context context, boolean cancelable) {
        showProgressDialog(msg, context, cancelable, null);
    }

    public static void showProgressDialog(String msg, Context context, boolean cancelable, String tag) {
        show(msg, context, cancelable, tag, null);
    }

    /**
     * The same as showProgressDialog(String, Context, boolean, String).
     */
    public static void showProgressDialog2(String msg, Context context, boolean cancelable, String tag) {
        showProgressDialog(msg, context, cancelable, tag);
    }

    /**
     * Shows the caller's own dialog instead of the shared one; the caller dismisses it.
     */
    public static void showProgressDialog3(String msg, Context context, ProgressDialog dialog, boolean cancelable,
            String tag) {
        // This dialog is never stored in sDialog, so dismissProgressBar and isShow ignore it, and
        // showing it leaves the shared dialog open. Outside touches follow the dialog's own
        // default.
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelRequests(tag, null));
        dialog.show();
    }

    /**
     * Like the tag form, and also runs the caller's cancel listener when the user cancels. The
     * content (the text being sent) is not shown; the listener holds its own copy.
     */
    public static void showFeedBackProgressDialog(String msg, Context context, String content, boolean cancelable,
            String tag, DialogInterface.OnCancelListener cancelListener) {
        show(msg, context, cancelable, tag, cancelListener);
    }

    public static void dismissProgressBar() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window of a destroyed activity is already gone
                LogUtils.w("dismissProgressBar: " + e);
            }
            // The field is cleared even after a failed dismiss, so a later call does not try the
            // dead window again.
            sDialog = null;
        }
    }

    public static boolean isShow() {
        return sDialog != null && sDialog.isShowing();
    }

    private static void show(String msg, Context context, boolean cancelable, String tag,
            DialogInterface.OnCancelListener cancelListener) {
        // Closing first keeps a single shared dialog. sDialog is set only after show returns, so
        // if show throws, the field stays null from the dismiss above.
        dismissProgressBar();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // Only the back key can cancel, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelRequests(tag, cancelListener));
        dialog.show();
        sDialog = dialog;
    }

    private static DialogInterface.OnCancelListener cancelRequests(final String tag,
            final DialogInterface.OnCancelListener next) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // An empty or null tag skips the request cancel. The tag's requests are cancelled
                // first, and the caller's listener runs after that call returns.
                if (!TextUtils.isEmpty(tag)) {
                    BaseApplication.getInstance().cancelPendingRequests(tag);
                }
                if (next != null) {
                    next.onCancel(dialog);
                }
            }
        };
    }
}
