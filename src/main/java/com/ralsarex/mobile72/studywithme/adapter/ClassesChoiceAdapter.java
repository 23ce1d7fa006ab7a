/*
 * Presents class groups as a single-choice list of TextView rows: the row at selectedPosition is
 * drawn white and disabled, and the others gray and enabled. Each bind attaches a
 * ChoiceClassListener holding the row's position and group id. A click stores the selection,
 * reports both values through OnClassChoice and redraws the list. setSelectedPosition only moves
 * the highlight and leaves the refresh to the caller.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;

import java.util.List;

/**
 * 班级选择适配器
 * 
 */
public class ClassesChoiceAdapter extends BaseAdapter {
	public interface OnClassChoice {
		public void onClassChoice(int position, long group);
	}

	private int selectedPosition; // 当前选中班级的位置
	private List<ClazzWorkContactGroup> groups;
	private LayoutInflater inflater;
	private OnClassChoice onClassChoice;
	private int colorBlue;
	private int colorGray;
	private int colorWhite;

	public ClassesChoiceAdapter(Context context, int selectedPosition,
			List<ClazzWorkContactGroup> groups, OnClassChoice onClassChoice) {
		this.selectedPosition = selectedPosition;
		this.groups = groups;
		inflater = LayoutInflater.from(context);
		this.onClassChoice = onClassChoice;
		colorBlue = context.getResources().getColor(R.color.screening_textblue);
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
		// Every row reports id 0; the group id travels through the click listener instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_screening_item,
					parent, false);
		}
		TextView itemTv = (TextView) convertView;
		ClazzWorkContactGroup item = groups.get(position);
		if (selectedPosition == position) {
			itemTv.setTextColor(colorWhite);
			// A disabled view does not fire its click listener, so choosing the current class
			// again does nothing; the other branch re-enables recycled rows.
			itemTv.setEnabled(false);
		} else {
			itemTv.setEnabled(true);
			itemTv.setTextColor(colorGray);
		}
		itemTv.setText(item.getGroup_name());
		
		// A new listener is created on every bind so a recycled row never keeps a previous
		// position or id.
		itemTv.setOnClickListener(new ChoiceClassListener(position, item.getGroup_id()));
		return convertView;
	}

	/**
	 * 班级点击监听器
	 */
	class ChoiceClassListener implements View.OnClickListener {
		private int position;
		private long groupId;

		public ChoiceClassListener(int position, long groupId) {
			this.position = position;
			this.groupId = groupId;
		}

		@Override
		public void onClick(View v) {
			selectedPosition = position;
			if (onClassChoice != null) {
				onClassChoice.onClassChoice(position, groupId);
				notifyDataSetChanged();
			}
		}
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
