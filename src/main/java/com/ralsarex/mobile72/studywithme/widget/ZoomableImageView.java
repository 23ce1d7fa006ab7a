/*
 * Adds no behaviour of its own: each of the three standard view constructors passes its arguments
 * straight to MatrixImageView, so the view can be inflated from layouts or built in code.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放、拖动的图片预览（缩放手势见MatrixImageView）
 */
public class ZoomableImageView extends MatrixImageView {

    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
