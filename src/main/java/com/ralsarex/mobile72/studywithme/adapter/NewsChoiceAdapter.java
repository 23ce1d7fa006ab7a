/*
 * Shows a row of category labels, each one a TextView, built from a list that can hold Category or
 * StudyCategory items. The selected label is drawn white and disabled so that it can't be clicked
 * again, and the other labels are gray and enabled. A click records the position as selected,
 * passes the position and an id to the OnNewsChoice callback, and redraws the list.
 * setSelectedPosition moves the selection without redrawing.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Category;
import com.ralsarex.mobile72.studywithme.data.StudyCategory;

import java.util.List;

public class NewsChoiceAdapter extends BaseAdapter {
	// 分类列表
	private List<?> groups;
	private LayoutInflater inflater;
	/**
	 * Starts at the constructor's initPosition and changes on a click or through
	 * setSelectedPosition.
	 */
	private int selectedPosition = 0;
	private int colorBlue;
	private int colorWhite;
	private int colorGray;
	private OnNewsChoice onClassChoice;

	public NewsChoiceAdapter(Context context, int initPosition,
			List<?> listData, OnNewsChoice onClassChoice) {
		this.selectedPosition = initPosition;
		this.groups = listData;
		this.inflater = LayoutInflater.from(context);
		this.onClassChoice = onClassChoice;
		colorBlue = context.getResources().getColor(
				R.color.screening_textblue);
		colorGray = context.getResources().getColor(R.color.screening_textgray);
		colorWhite = context.getResources().getColor(R.color.white);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0; a category's id reaches the caller through the click listener
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_screening_item,
					parent, false);
		}
		// The cast requires the root view of class_screening_item to be a TextView.
		TextView itemTv = (TextView) convertView;
		Object item = groups.get(position);
		
		// A disabled view receives no clicks, so choosing the current category again never calls
		// the callback.
		if (selectedPosition == position) {
			itemTv.setTextColor(colorWhite);
			itemTv.setEnabled(false);
		} else {
			itemTv.setEnabled(true);
			itemTv.setTextColor(colorGray);
		}
		// 添加点击事件
		if (item instanceof Category) {
			itemTv.setText(((Category)item).getName());
			itemTv.setOnClickListener(new ChoiceNewListener(position, ((Category)item).getId()));
		} else if (item instanceof StudyCategory) {
			itemTv.setText(((StudyCategory)item).getRestypename());
			// StudyCategory items always pass id 0 to the callback.
			itemTv.setOnClickListener(new ChoiceNewListener(position, 0));
		}
		return convertView;
	}

	/**
	 * Doesn't call notifyDataSetChanged, so the caller has to refresh the list for the highlight
	 * to move.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	// 接口
	public interface OnNewsChoice {
		public void onNewsChoice(int index, long id);
	}

	// 分类选择监听器
	class ChoiceNewListener implements View.OnClickListener {
		private int position;
		private long groupId;

		public ChoiceNewListener(int position, long groupId) {
			this.position = position;
			this.groupId = groupId;
		}

		@Override
		public void onClick(View v) {
			// The selection changes even when no callback is set, but the list is redrawn only
			// when one is.
			selectedPosition = position;
			if (onClassChoice != null) {
				onClassChoice.onNewsChoice(position, groupId);
				notifyDataSetChanged();
			}
		}
	}
}
