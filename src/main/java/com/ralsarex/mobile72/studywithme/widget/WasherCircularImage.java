/*
 * Adds a white 5-pixel ring, centred in the view, on top of whatever CircularImage's
 * initBackGround draws.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带白色圆环边框的圆形图片
 *
 */
public class WasherCircularImage extends CircularImage {

	public WasherCircularImage(Context context) {
		super(context);
	}

	public WasherCircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WasherCircularImage(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initBackGround(Canvas canvas) {
		super.initBackGround(canvas);
		int borderWidth = 5;
		Paint mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(borderWidth);
		// The stroke is centred on the path, so a radius of (width - 5) / 2 keeps the ring inside
		// the view. A width of 100 gives radius 47, so the outer edge sits at 49.5.
		canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, (getWidth()-borderWidth) >> 1, mBorderPaint);
	}

}
