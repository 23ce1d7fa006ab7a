/*
 * A compound view that inflates a category layout into itself and forwards image, text, colour,
 * click and tag calls to the inflated children, so callers handle the whole item as one widget.
 * Clicks and tags land on the inner layout rather than on this view.
 */
package com.ralsarex.mobile72.studywithme.activity.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;

public class CategoryItem extends RelativeLayout {

	private TextView tv;
	private ImageView img;
	private RelativeLayout ly;

	public CategoryItem(Context context) {
		this(context, null);
	}

	public CategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes this view the parent, so the lookups below find
		// the children directly.
		LayoutInflater.from(context).inflate(R.layout.study_category_item, this, true);
        ly = (RelativeLayout) findViewById(R.id.rly_category);
		tv = (TextView) findViewById(R.id.text_category);
		img = (ImageView) findViewById(R.id.img_category);
	}

	public void setImageResource(int resId) {
		img.setImageResource(resId);
	}

	public void setTextViewText(String text) {
		tv.setText(text);
	}

	public void setTextColor(int color) {
		tv.setTextColor(color);
	}

	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Taps are received by the inner layout, and the tag methods use that same layout, so the
		// view passed to the listener carries the tag set through setTag(Object).
		ly.setOnClickListener(onClickListener);
	}
	
	/**
	 * Takes no argument and returns the tag stored on the inner layout by setTag(Object); this
	 * view's own getTag is not overridden and does not see it.
	 */
	public Object setTag() {
	    return ly.getTag();
	}
	
	@Override
	public void setTag(Object obj) {
	    ly.setTag(obj);
	}
	
}
