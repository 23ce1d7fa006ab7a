/*
 * Presents diary categories as a single-choice list of TextView rows, coloring the row at
 * selectedPosition blue and the rest gray. Each bind attaches a ChoiceCategoryListener carrying
 * the row's position and category id. A click records the new selection, forwards both values to
 * the OnCategoryChoice callback and redraws the list. setSelectedPosition changes the highlight
 * without notifying, so the caller must refresh the list itself.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.DiaryCategory;

import java.util.List;

/**
 * 日记分类选择适配器
 * 
 */
public class ClassDiaryCategoryAdapter extends BaseAdapter {
	public interface OnCategoryChoice {
		public void onCategoryChoice(int position, long category);
	}

	private int selectedPosition; // 当前选中分类的位置
	private List<DiaryCategory> list;
	private LayoutInflater inflater;
	private OnCategoryChoice onCategoryChoice;
	private int colorBlue;
	private int colorGray;

	public ClassDiaryCategoryAdapter(Context context, int selectedPosition,
			List<DiaryCategory> list, OnCategoryChoice onCategoryChoice) {
		this.selectedPosition = selectedPosition;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.onCategoryChoice = onCategoryChoice;
		// Colors are resolved once here so getView only applies the cached values.
		colorBlue = context.getResources().getColor(R.color.screening_textblue);
		colorGray = context.getResources().getColor(R.color.screening_textgray);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Reports the category id rather than the row position.
		DiaryCategory category = list.get(position);
		return category.getCategoryId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_category_item,
					parent, false);
		}
		// The cast requires the root of class_category_item to be a TextView.
		TextView itemTv = (TextView) convertView;
		DiaryCategory item = list.get(position);
		if (selectedPosition == position) {
			itemTv.setTextColor(colorBlue);
		} else {
			itemTv.setEnabled(true);
			itemTv.setTextColor(colorGray);
		}
		itemTv.setText(item.getCategoryName());
		itemTv.setOnClickListener(new ChoiceCategoryListener(position, item
				.getCategoryId()));
		return convertView;
	}

	/**
	 * 分类点击监听器
	 */
	class ChoiceCategoryListener implements View.OnClickListener {
		private int position;
		private long categoryId;

		public ChoiceCategoryListener(int position, long categoryId) {
			super();
			this.position = position;
			this.categoryId = categoryId;
		}

		@Override
		public void onClick(View v) {
			// The selection is stored even without a callback, but the list is only redrawn when a
			// callback is set.
			selectedPosition = position;
			if (onCategoryChoice != null) {
				onCategoryChoice.onCategoryChoice(position, categoryId);
				notifyDataSetChanged();
			}
		}
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
