/*
 * Wraps a Context so callers can build an OK/cancel confirm dialog whose three outcomes all go to
 * one ConfirmDialogListener. The dialog is created but not shown, so the caller decides when it
 * appears and must supply a Context that can host a window.
 */
package com.ralsarex.lib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds simple dialogs for one context.
 */
public class DialogUtils {

    /**
     * Answers of a confirm dialog: positive for "确定" (OK), negative for "取消" (cancel), neutral
     * when the dialog is dismissed without either (back key or a touch outside).
     */
    public interface ConfirmDialogListener {
        void positive();

        void neutral();

        void negative();
    }

    /**
     * Every dialog this instance builds uses this context; AlertDialog needs an Activity context
     * to show its window.
     */
    private Context mContext;

    public DialogUtils(Context context) {
        mContext = context;
    }

    /**
     * Returns the dialog unshown; the caller shows it.
     */
    public Dialog createConfirmDialog(String msg, final ConfirmDialogListener listener) {
        // A button click dismisses the dialog without firing the cancel listener, so each user
        // action reaches exactly one listener method. listener is not null-checked, so a null
        // listener throws on the first answer.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.positive();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.negative();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.neutral();
            }
        });
        return builder.create();
    }
}
