/*
 * Builds a single-choice picker inside a vertical LinearLayout: a hint line, then the options
 * wrapped into rows that fit a given pixel width, then a divider. Everything is built in the
 * constructor, and each option TextView carries its SimpleValue as its tag. The checked option is
 * shown in blue. Clicks recolour every option, move currentCheckedTv and report the new value to
 * the listener. setCheckedValue recolours by id without notifying the listener.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that implements a nice and flexible radio button view.
 */
public class TextRadio extends LinearLayout {

	private TextView currentCheckedTv;
	private List<TextView> childViews;

	private int colorBlue;
	private int colorBlack;
	private int colorGray;

	public interface CheckChangeListener {
		public void onCheckChange(SimpleValue value);
	}

	private CheckChangeListener checkChangeListener;

	public TextRadio(Context context, CheckChangeListener checkChangeListener,
			List<SimpleValue> values, int popWidthPx, String hint) {
		// A default id of 0 means no explicit default, so the first option starts checked.
		this(context, checkChangeListener, values, popWidthPx, hint, 0);
	}

	public TextRadio(Context context, CheckChangeListener checkChangeListener,
			List<SimpleValue> values, int popWidthPx, String hint,
			long defaultValueId) {
		super(context);
		this.setOrientation(VERTICAL);
		setPadding(10, 10, 10, 10);
		colorBlue = context.getResources().getColor(R.color.screening_textblue);
		colorBlack = context.getResources().getColor(R.color.black);
		colorGray = context.getResources().getColor(R.color.screening_textgray);

		this.checkChangeListener = checkChangeListener;
		LayoutInflater inflater = LayoutInflater.from(context);

		LayoutInflater flater = LayoutInflater.from(context);
		TextView hintTv = (TextView) flater.inflate(R.layout.textradio_item,
				null);
		hintTv.setText(hint);
		hintTv.setTextColor(colorBlack);

		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parames.setMargins(0, 0, 0, 15);
		hintTv.setLayoutParams(parames);
		this.addView(hintTv);

		LinearLayout group = new LinearLayout(context);
		group.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		group.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(group);

		// 每次控装一个容器,这里主要在java中做个套用布局
		int currWidth = popWidthPx;
		childViews = new ArrayList<TextView>();
		for (int index = 0; index < values.size(); index++) {
			SimpleValue value = values.get(index);
			TextView childView = (TextView) inflater.inflate(
					R.layout.textradio_item, null);
			// With a nonzero default id, the last option whose id matches becomes checked. If none
			// matches, the fallback after the loop checks the first option.
			if (index == 0 && defaultValueId == 0) {// 设置默认值
				currentCheckedTv = childView;
				currentCheckedTv.setTextColor(colorBlue);
			} else if (defaultValueId == value.getId()) {
				currentCheckedTv = childView;
				currentCheckedTv.setTextColor(colorBlue);
			}
			childView.setText(value.getName());
			childView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			childView.setTag(value);
			// Measured with an unspecified spec to get the option's natural width before it is
			// placed in a row.
			int itemWidth = measureCheckWidth(context, childView);

			// Starts a new row when fewer than 25 px would remain. With a 300 px width and 120 px
			// options: 180 px is left after the first, 60 px after the second, and the third opens
			// a new row, leaving 180 px.
			if (currWidth - itemWidth < 25) {// 换行
				group = new LinearLayout(context);
				group.setLayoutParams(new LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				group.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(group);
				currWidth = popWidthPx - itemWidth;
			} else {
				currWidth -= itemWidth;
			}

			group.addView(childView);
			childViews.add(childView);

			childView.setOnClickListener(new SingleCheckListener());
		}

		View divider = new View(context);
		divider.setBackgroundResource(R.drawable.divider_littegray);
		this.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 2));

		if (currentCheckedTv == null) {// 设置默认值，默认选中第一项
			// values must not be empty, or this get throws.
			currentCheckedTv = childViews.get(0);
			currentCheckedTv.setTextColor(colorBlue);
		}

	}

	private int measureCheckWidth(Context context, View child) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		child.measure(w, h);
		int width = child.getMeasuredWidth();
		return width;
	}

	class SingleCheckListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			TextView currRadio = (TextView) v;
			// Re-clicking the checked option neither recolours nor calls the listener.
			if (currRadio == currentCheckedTv) {
				return;
			}
			for (int index = 0; index < childViews.size(); index++) {
				TextView childView = (TextView) childViews.get(index);
				if (currRadio == childView) {
					childView.setTextColor(colorBlue);
					currentCheckedTv = currRadio;
					if (checkChangeListener != null) {
						checkChangeListener.onCheckChange((SimpleValue) currentCheckedTv
								.getTag());
					}
				} else {
					childView.setTextColor(colorGray);
				}
			}
		}
	}

	public SimpleValue getCheckedValue() {
		return currentCheckedTv == null ? null
				: (SimpleValue) currentCheckedTv.getTag();
	}

	/**
	 * If no id matches, every option turns gray while currentCheckedTv keeps its old view, so
	 * getCheckedValue still returns the old value.
	 */
	public void setCheckedValue(long value) {
		for (int index = 0; index < childViews.size(); index++) {
			TextView childView = childViews.get(index);
			SimpleValue obj = (SimpleValue) childView.getTag();
			if (value != obj.getId()) {
				childView.setTextColor(colorGray);
			} else {
				childView.setTextColor(colorBlue);
				currentCheckedTv = childView;
			}
		}
	}
}
