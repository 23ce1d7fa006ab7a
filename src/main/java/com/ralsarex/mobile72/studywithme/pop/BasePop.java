/*
 * Shows a drop-down list of titled options, some with icons, in a popup sized to its longest
 * title, and reports the tapped index to a listener. The constructor inflates the layout, wires
 * the adapter and computes the width once from the options list it was given. show anchors the
 * popup under a view, and a tap on any row calls the listener and then dismisses the popup. The
 * options list is kept by reference and read again each time rows are drawn.
 */
package com.ralsarex.mobile72.studywithme.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.utils.Utils;

import java.util.List;

public class BasePop {

	private Context mContext;
	private ListView mListView;
	private PopupWindow mPopupWindow;
	private List<OptionItem> mOptions;
	private MyAdapter mAdapter;
	private PopListener mPopListener;

	public BasePop(Context context, PopListener listener,
			List<OptionItem> options) {
		mContext = context;
		mPopListener = listener;
		mOptions = options;

		// The context is cast to Activity, so passing any other Context throws ClassCastException
		// here.
		View layoutView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.common_list_pop, null);
		mPopupWindow = new PopupWindow(layoutView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);

		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_search));
		mPopupWindow.setOutsideTouchable(true);

		mListView = (ListView) layoutView.findViewById(R.id.listView);
		mListView.setDivider(context.getResources().getDrawable(
				R.drawable.divider_white));
		mAdapter = new MyAdapter(context);
		mListView.setAdapter(mAdapter);

		// The longest title by character count decides the width, and any option with a nonzero
		// icon id means icon space must be added.
		String maxStr = "";
		Boolean hasIcon = false;
		for (int i = 0; i < mOptions.size(); i++) {
			if (mOptions.get(i).getIconId() != 0) {
				hasIcon = true;
			}
			if (maxStr.length()<mOptions.get(i).getTitle().length()) {
				maxStr = mOptions.get(i).getTitle();
			}
		}
		
		
		// Width is the title measured at a 17dp text size plus 24dp padding, raised to at least
		// 80dp, plus 48dp when any option has an icon; a title measuring 50dp gives 74dp, which
		// rises to the 80dp floor and then to 128dp with an icon.
		Paint paint = new Paint();  
		paint.setTextSize(Utils.dp2px(mContext, 17));
		int textWidth = (int) paint.measureText(maxStr);
		mWidth =  textWidth + Utils.dp2px(mContext, 8*3);
		
		if (mWidth<Utils.dp2px(mContext, 80)) {
			mWidth = Utils.dp2px(mContext, 80);
		}
		
		if (hasIcon) {
			mWidth += Utils.dp2px(mContext, 48);
		}
		mPopupWindow.setWidth(mWidth);
	}

	/**
	 * Field initialisers run before the constructor body, so this zero is overwritten by the width
	 * computed there.
	 */
	private int mWidth = 0;
	
	/**
	 * Focus, background and outside-touch are applied again after showing, and update() makes the
	 * visible popup pick them up.
	 */
	public void show(View view) {
		mPopupWindow.showAsDropDown(view);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_search));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public MyAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup vg) {
			// A new row is inflated on every call, and the recycled view passed in is not reused.
			view = mLayoutInflater.inflate(R.layout.common_pop_item, vg, false);

			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView text = (TextView) view.findViewById(R.id.text);

			OptionItem item = mOptions.get(position);
			// Rows with an icon align their text left beside it; rows without one hide the icon
			// and centre the text.
			if (item.getIconId() != 0) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(item.getIconId());
				text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			} else {
				icon.setVisibility(View.GONE);
				text.setGravity(Gravity.CENTER);
			}

			text.setText(item.getTitle());
			// Only the text view takes the click, so the listener gets the row position before the
			// popup closes.
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mPopListener.onSelected(position);

					dismiss();
				}
			});

			return view;
		}
	}

	public static class OptionItem {
		int iconId;
		String title;

		public int getIconId() {
			return iconId;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Equality compares this text form, so two items are equal when their icon id and title
		 * print the same.
		 */
		@Override
		public String toString() {

			StringBuilder sb = new StringBuilder();
			sb.append("iconId:").append(iconId).append("\n");
			sb.append("title:").append(title).append("\n");

			return sb.toString();
		}

		@Override
		public boolean equals(Object object) {
			return this.toString().equals(object.toString());
		}
	}

	public interface PopListener {
		void onSelected(int position);
	}
}
