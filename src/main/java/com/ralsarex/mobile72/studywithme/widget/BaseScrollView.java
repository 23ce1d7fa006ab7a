/*
 * ScrollView that records where a touch went down and, during a move, intercepts the gesture only
 * when the superclass wants to and the drag so far is more vertical than horizontal, so children
 * that scroll sideways keep horizontal drags.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BaseScrollView extends ScrollView {

	// 按下时的坐标，供后续移动事件计算偏移量
	private float downX = 0;
	private float downY = 0;

	public BaseScrollView(Context context) {
		super(context);
	}

	public BaseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean value3rd = false;

		switch (ev.getAction()) {
		// 记录按下位置，并交由父类完成初始化
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			value3rd = super.onInterceptTouchEvent(ev);
			break;
		// 根据竖直、水平滑动距离，调整父View是否获得控制权
		case MotionEvent.ACTION_MOVE:
			// The superclass is asked first on every move so its own drag tracking still runs;
			// e.g. dx=40, dy=10 from the down point stays with the child even if the superclass
			// would take it.
			boolean valueFromSuper = super.onInterceptTouchEvent(ev);
			if (valueFromSuper) {
				float deltax = ev.getX() - downX;
				float deltay = ev.getY() - downY;

				if (Math.abs(deltay) > Math.abs(deltax)) {
					// 竖直距离超过水平，说明有竖直滚动的意图，由父View拦截
					value3rd = true;

				} else {
					// 水平滑动的距离不小于竖直，不拦截
					value3rd = false;
				}
			} else {
				// 父类未拦截，直接返回False
				value3rd = false;
			}
			break;
		default:
			value3rd = super.onInterceptTouchEvent(ev);
			break;
		}

		return value3rd;
	}
}
