/*
 * Shows a dialog with a title, text and two buttons by passing every argument unchanged to
 * CommonDialogwithBtn, adding nothing of its own.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;

import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

/**
 * 带“取消”“确定”的通用对话框，即widget.dialog.CommonDialogwithBtn
 */
public class MyCommonDialog extends CommonDialogwithBtn {

    public MyCommonDialog(Context context, String title, String contentText, String cancel,
            String ok) {
        super(context, title, contentText, cancel, ok);
    }
}
