/*
 * Dropdown of text options shown in a 111dp-wide PopupWindow just below an anchor view. The
 * constructor builds the window and list once; show positions it under the anchor. Tapping a row
 * reports that row's index to the TypeChangeListener and closes the popup.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.utils.Utils;

public class ChooseDYorPhotoPop {
	private String[] titles;
	private ListView mListView;
	private MyAdapter mAdapter;
	private TypeChangeListener changeListener;
	private PopupWindow popupWindow;

	public ChooseDYorPhotoPop(Context context, String[] title,
			TypeChangeListener listener) {
		changeListener = listener;
		titles = title;
		// The context is cast to Activity, so any other Context throws ClassCastException; titles
		// must be non-empty because show reads its first element.
		final View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.common_choose_pop, null);
		popupWindow = new PopupWindow(view,
				Utils.dp2px(context, 111),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_search));
		popupWindow.setOutsideTouchable(true);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setDivider(context.getResources().getDrawable(R.drawable.divider_white));
		mAdapter = new MyAdapter(context);
		mListView.setAdapter(mAdapter);
	}


	public void show(View parent, Context context) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// The popup shifts 30 left of the anchor, or 60 when the first title has three characters,
		// and its top sits at the anchor's bottom: an anchor at y=200 with height 48 gives y=248.
		int magin = 30;
		if (titles[0].length() == 3) {
			magin = 60;
		}
		popupWindow.showAtLocation(
				parent,
				Gravity.NO_GRAVITY,
				location[0] - magin,
				location[1] + parent.getHeight());
		// These repeat the constructor's settings, using the context passed here, before update
		// applies them.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_search));
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public MyAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified only by position; no item object is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row is inflated fresh, ignoring convertView.
			View view = mLayoutInflater.inflate(
					R.layout.question_pop_list_item, parent, false);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(titles[position]);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called before dismissing and must not be null.
					changeListener.changeType(position);
					dismiss();
				}
			});
			return view;
		}
	}

	public interface TypeChangeListener {
		public void changeType(int type);
	}

}
