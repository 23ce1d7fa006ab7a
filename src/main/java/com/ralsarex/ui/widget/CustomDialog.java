/*
 * Wraps a Dialog styled either plain or transparent whose content is fixed at construction, and
 * lets callers swap their own layout into its container and find views in it. setCustomView must
 * run before findViewById can see the caller's views; show, dismiss and setCancelable pass
 * straight to the wrapped dialog.
 */
package com.ralsarex.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.ui.R;

/**
 * A dialog whose content is custom_dialog_layout: a panel (dialog_layout) with a container
 * (dialog_custom_view_container) that holds the caller's own layout.
 */
public class CustomDialog {

    private final Context mContext;
    private final Dialog mDialog;

    public CustomDialog(Context context) {
        this(context, false);
    }

    /** @param transparent true for the CustomDialogTrans style, false for CustomDialog */
    public CustomDialog(Context context, boolean transparent) {
        mContext = context;
        mDialog = new Dialog(context, transparent ? R.style.CustomDialogTrans : R.style.CustomDialog);
        // Setting the content here is what makes the container available to setCustomView.
        mDialog.setContentView(R.layout.custom_dialog_layout);
    }

    /** Puts the layout into the dialog, in place of any set before. */
    public void setCustomView(int layoutResId) {
        ViewGroup container = (ViewGroup) mDialog.findViewById(R.id.dialog_custom_view_container);
        container.removeAllViews();
        // Attaching to the container adds the inflated views to it directly, so nothing else needs
        // adding.
        LayoutInflater.from(mContext).inflate(layoutResId, container, true);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Searches the whole dialog content, so ids from the panel and from the custom layout are both
     * found.
     */
    public View findViewById(int id) {
        return mDialog.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
