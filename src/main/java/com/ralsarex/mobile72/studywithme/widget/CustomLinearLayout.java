/*
 * A plain LinearLayout subclass with no added behaviour; the two constructors let it be built in
 * code or inflated from XML.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 选项区的LinearLayout（HomeWorkActivity只声明了此类型的字段，未使用）
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
