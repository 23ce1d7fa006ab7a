/*
 * Declares a ListView subclass that passes its context and attributes to ListView and adds no
 * behavior.
 */
package com.ralsarex.ui.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView for rows that can be swiped; the code only names the type. */
public class SwipeListView extends ListView {

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
