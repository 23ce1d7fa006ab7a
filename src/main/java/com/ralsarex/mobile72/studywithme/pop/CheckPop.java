/*
 * Shows a grid of toggle buttons in a popup of a caller-given width, keeps the set of selected
 * values, and reports the whole set to a listener after each toggle. The adapter binds each
 * button's checked state from the shared checkedSet, and SingleCheckChangeListener adds or removes
 * its value there. getCheckedSet hands out that same set object. showAbove can lift the popup over
 * its anchor, and getLineHeight returns the grid's measured height.
 */
package com.ralsarex.mobile72.studywithme.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ToggleButton;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CheckPop{

	private Context mContext;
	private GridView gridView;
	private PopupWindow mPopupWindow;
	private CourseListAdapter mAdapter;
	private CheckPopListener mPopListener;

	public CheckPop(Context context,
			CheckPopListener listener, List<SimpleValue> list,int popWidthPx) {
		mContext = context;
		mPopListener = listener;
		// The set is created here so it exists before any row is bound and reads from it.
		checkedSet = new TreeSet<SimpleValue>();

		LinearLayout layoutView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.check_pop_layout, null);
		gridView = (GridView) layoutView.findViewById(R.id.grid);
		mAdapter = new CourseListAdapter(mContext, list);
		gridView.setAdapter(mAdapter);
		mPopupWindow = new PopupWindow(layoutView,popWidthPx, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dic_background));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setWidth(popWidthPx);
	}

	public void show(View view) {
		showAbove(view, 0);
	}
	
	public void showAbove(View view,int aboveHeight) {
		// A negative y offset moves the popup up from its usual place below the anchor;
		// aboveHeight 200 shifts it 200 pixels up, and show passes 0 for a plain drop-down.
		mPopupWindow.showAsDropDown(view, 0, -aboveHeight);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dic_background));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
	
	
	
	public int getLineHeight() {
		// A spec of 0 means UNSPECIFIED with size 0, so the result is the grid's natural content
		// height, not its height on screen.
		gridView.measure(0, 0);
		int perLine = gridView.getMeasuredHeight();
		return perLine;
	}

	private class CourseListAdapter extends BaseAdapter {
		private List<SimpleValue> list;
		private LayoutInflater mInflater;
		private Context mContext;

		public CourseListAdapter(Context context, List<SimpleValue> list) {
			mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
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
			return list.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// A fresh holder is built each time, but for a recycled view it is replaced by the one
			// stored in the tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.pop_checkitem_layout, arg2, false);
				holder.toggleButton = (ToggleButton) convertView
						.findViewById(R.id.toggle_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SimpleValue info = list.get(position);
			// The listener is cleared before setChecked so that restoring a recycled button's
			// state does not fire the old listener and change checkedSet for another value.
			holder.toggleButton.setOnCheckedChangeListener(null);
			holder.toggleButton.setChecked(checkedSet.contains(info));
			holder.toggleButton.setText(info.getName());
			holder.toggleButton.setOnCheckedChangeListener(new SingleCheckChangeListener(info));
			return convertView;
		}

		class ViewHolder {
			private ToggleButton toggleButton;
		}
	}
	class SingleCheckChangeListener implements OnCheckedChangeListener{
		private SimpleValue info;
		SingleCheckChangeListener(SimpleValue info){
			this.info = info;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Setting textOn or textOff to the name keeps the button showing the value's name in
			// both states after the toggle.
			if (isChecked) {
				((ToggleButton)buttonView).setTextOn(info.getName());
				checkedSet.add(info);
			} else {
				((ToggleButton)buttonView).setTextOff(info.getName());
				checkedSet.remove(info);
			}
			// The listener receives the live set, not a snapshot, after every add or remove.
			if(mPopListener != null)
				mPopListener.onCheckChange(checkedSet);
		}
	}
	public interface CheckPopListener {
		void onCheckChange(Set<SimpleValue> ids);
	}
	
	private int measureCheckWidth(Context mContext, CheckBox checknumber) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		checknumber.measure(widthMeasureSpec, heightMeasureSpec);
		int checkViewWidth = checknumber.getMeasuredWidth();
		LogUtils.d("getMeasuredWidth():" + checkViewWidth);
		return checkViewWidth;
	}

	/**
	 * No comparator is given, so membership and removal use SimpleValue's natural ordering rather
	 * than equals.
	 */
	private TreeSet<SimpleValue> checkedSet;

	public TreeSet<SimpleValue> getCheckedSet() {
		return this.checkedSet;
	}
	
	/**
	 * The listener is attached to the underlying PopupWindow, so it runs on every dismissal,
	 * including outside touches.
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mPopupWindow.setOnDismissListener(onDismissListener);
	}
}
