/*
 * Lists resource packages by name, tinting each row from the CheckFlag at the same index. A
 * checked row shows the arrow icon and uses ask_text_color, while an unchecked row hides the arrow
 * and uses ask_text_color_gray.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.ResPackage;
import com.ralsarex.mobile72.studywithme.fragment.StudyResLinkFragment;

import java.util.List;

public class LinkedResListAdapter extends BaseAdapter{
	
	private static final String TAG = LinkedResListAdapter.class.getSimpleName();

	private List<ResPackage> mPkList;
	/**
	 * The flags pair with mPkList by index, and the list may be shorter than mPkList.
	 */
	private List<StudyResLinkFragment.CheckFlag> checkFlagList;

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	

	public LinkedResListAdapter(Context context, List<ResPackage> list, List<StudyResLinkFragment.CheckFlag> cklist) {
		mContext = context;
		mPkList = list;
		checkFlagList = cklist;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mPkList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it is not stable if the package list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated only when no view is recycled; a recycled view's tag is always the
		// holder set here.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.study_res_link_item, parent, false);
			holder = new ViewHolder();
			holder.rlylink = convertView.findViewById(R.id.rly_link);
			holder.leftarrow  = (ImageView) convertView.findViewById(R.id.left_arrow);
			holder.coursename = (TextView) convertView.findViewById(R.id.course_name);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 标签checked，文字显示颜色不同
		if (checkFlagList.size() > position) {
			if (checkFlagList.get(position).isCheckflg()) {
				holder.leftarrow.setVisibility(View.VISIBLE);
				holder.coursename.setTextColor(mContext.getResources().getColor(R.color.ask_text_color));
			} else {
				// INVISIBLE rather than GONE keeps the arrow's space in the layout for unchecked
				// rows.
				holder.leftarrow.setVisibility(View.INVISIBLE);
				holder.coursename.setTextColor(mContext.getResources().getColor(R.color.ask_text_color_gray));
			}
		} else {
			// A row past the end of checkFlagList counts as unchecked. For example, with 5
			// packages and 3 flags, positions 3 and 4 get a hidden arrow and gray text.
			holder.leftarrow.setVisibility(View.INVISIBLE);
			holder.coursename.setTextColor(mContext.getResources().getColor(R.color.ask_text_color_gray));
		}
		
		// The name is set on every bind, so a recycled row always shows its current package.
		holder.coursename.setText(mPkList.get(position).getPackagename());
		
		return convertView;		
	}
	
	class ViewHolder {
		private View rlylink;
		private View rlyhead;
		private ImageView leftarrow;
		private TextView coursename;
		
	}


}
