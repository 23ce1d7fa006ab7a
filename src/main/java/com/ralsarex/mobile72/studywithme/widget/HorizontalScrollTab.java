/*
 * Keeps a horizontally scrolling strip whose only child is a container of tabs. scrollToChild
 * reads the chosen tab's position inside that container and smoothly scrolls the strip so the tab
 * sits centred.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 可横向滚动的标签栏，内部只有一个容器（如RadioGroup）
 */
public class HorizontalScrollTab extends HorizontalScrollView {

    public HorizontalScrollTab(Context context) {
        super(context);
    }

    public HorizontalScrollTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrolls so that the index-th tab of the inner container sits in the middle of the strip,
     * as far as the ends allow. An index with no tab does nothing.
     */
    public void scrollToChild(int index) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        View tab = ((ViewGroup) getChildAt(0)).getChildAt(index);
        if (tab == null) {
            return;
        }
        // This is the scroll offset that puts the tab's middle at the strip's middle. For example,
        // a 100-wide tab at left 300 in a 400-wide strip gives 300 + 50 - 200 = 150. Only the left
        // end is clamped here, since smoothScrollTo itself stops at the right end of the scroll
        // range.
        int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(Math.max(0, x), 0);
    }
}
