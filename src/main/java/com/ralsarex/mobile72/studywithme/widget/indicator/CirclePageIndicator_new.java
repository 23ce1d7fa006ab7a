/*
 * Behaves exactly like CirclePageIndicator; only the default colour of the current page's dot
 * comes from the news fill-colour resource instead.
 */
package com.ralsarex.mobile72.studywithme.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsarex.mobile72.studywithme.R;

/**
 * 新闻轮播用的圆点指示器：与CirclePageIndicator相同，当前页默认用新闻的高亮色
 */
public class CirclePageIndicator_new extends CirclePageIndicator {

    public CirclePageIndicator_new(Context context) {
        this(context, null);
    }

    public CirclePageIndicator_new(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePageIndicator_new(Context context, AttributeSet attrs, int defStyle) {
        // The colour resource only applies when the layout and style set no fillColor.
        super(context, attrs, defStyle, R.color.default_circle_indicator_fill_color_news);
    }
}
