/*
 * Passes each size change of the layout to a single listener, after RelativeLayout has handled it.
 */
package com.ralsarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener each time its size changes (for instance when the
 * soft keyboard opens or closes and the window is resized).
 */
public class ResizeLayout extends RelativeLayout {

    /** Told the new and the old size. */
    public static interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout the old size is 0 by 0, so the listener is called then as well.
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
