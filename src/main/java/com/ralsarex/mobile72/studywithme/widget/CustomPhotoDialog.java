/*
 * A Dialog built from a theme and a layout resource, with the layout installed by the constructor
 * itself.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 以指定主题和布局显示的对话框（分享、选择照片等）；布局在构造时设置，show()后即可findViewById
 */
public class CustomPhotoDialog extends Dialog {

    public CustomPhotoDialog(Context context, int theme, int layoutResId) {
        super(context, theme);
        setContentView(layoutResId);
    }
}
