/*
 * Lists spelled entries grouped by index letter and keeps a QuickAlphabeticBar in step with
 * scrolling. A row shows its group header only when its index differs from the row before it.
 * mPositions holds the first list position of each section in ascending order, and mSections holds
 * the matching letters. The SectionIndexer methods translate between the two, and onScroll uses
 * them to move the bar's highlighted letter when the first visible section changes.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.SpellInfo;
import com.ralsarex.ui.widget.QuickAlphabeticBar;

import java.util.Arrays;
import java.util.List;

/**
 * 查找联系人adapter
 */

public class SearchContactInfoAdapter extends BaseAdapter implements SectionIndexer,
		AbsListView.OnScrollListener {
	private Context context;
	private List<SpellInfo> spellInfos;
	private List<Integer> mPositions; // 首字母在ListView中所在的位置
	private List<String> mSections; // 首字母列表
	private QuickAlphabeticBar mQuickAlphabeticBar;
	/**
	 * Last first-visible position and section seen by onScroll, -1 before any scroll, so repeated
	 * callbacks for the same position do no work.
	 */
	private int curFirstVisibleItem = -1;
	private int curSection = -1;

	public SearchContactInfoAdapter(List<SpellInfo> spellInfos, Context context,
			List<Integer> mPositions, List<String> mSections,
			QuickAlphabeticBar mQuickAlphabeticBar) {
		super();
		this.spellInfos = spellInfos;
		this.context = context;
		this.mPositions = mPositions;
		this.mSections = mSections;
		this.mQuickAlphabeticBar = mQuickAlphabeticBar;

	}

	@Override
	public int getCount() {
		return spellInfos.size();
	}

	@Override
	public SpellInfo getItem(int position) {
		return spellInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SpellInfo spell = spellInfos.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.area_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.categoryView = (TextView) convertView
					.findViewById(R.id.category);
			holder.ly = (LinearLayout) convertView
					.findViewById(R.id.category_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(spell.getName());
		// The header shows when the index differs from the previous row's, e.g. indexes A, A, B
		// show headers on rows 0 and 2.
		if (position > 0) {
			SpellInfo prevSapll = spellInfos.get(position - 1);
			if (prevSapll.getIndex().equals(spell.getIndex())) {
				holder.ly.setVisibility(View.GONE);
			} else {
				holder.ly.setVisibility(View.VISIBLE);
				holder.categoryView.setText(spell.getIndex());
			}
		} else {
			holder.ly.setVisibility(View.VISIBLE);
			holder.categoryView.setText(spell.getIndex());
		}
		holder.categoryView.setText(spell.getIndex());

		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for any section outside mPositions.
		if (section >= 0 && section < mPositions.size())
			return mPositions.get(section);
		else
			return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= 0 && position < getCount()) {
			// The binary search needs mPositions in ascending order; a miss returns -(insertion
			// point)-1, and -index-2 turns that into the section starting before the position,
			// e.g. positions [0,5,9] and position 7 give -3, then section 1.
			int index = Arrays.binarySearch(mPositions.toArray(), position);
			return index >= 0 ? index : -index - 2;
		} else {
			return -1;
		}
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	static class ViewHolder {
		private TextView nameText;
		private TextView categoryView;
		private LinearLayout ly;
	}

	// 屏幕滚动
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		LogUtils.e("onScroll============================");
		// Only a change of first visible item triggers the section lookup, and only a change of
		// section moves the bar.
		if (curFirstVisibleItem != firstVisibleItem) {
			curFirstVisibleItem = firstVisibleItem;
			int position = getSectionForPosition(firstVisibleItem);
			LogUtils.e(curSection + "   " + position);
			if (curSection != position) {
				curSection = position;
				String name = (String) getSections()[curSection];
				mQuickAlphabeticBar.setPositionByLetter(name);
			}

		}

	}

	/**
	 * Scroll state is ignored; only onScroll drives the bar.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

}
