/*
 * Binds search result packages to rows showing a picture, the name, grade plus subject, version,
 * and favourite and comment counts. Rows reuse recycled views through a ViewHolder tag, and
 * getLastItemId exposes the id of the final result.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ResSearchPackItem;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.List;

public class ResSearchListAdapter extends BaseAdapter{
	private Context context;
	private List<ResSearchPackItem> resList;
	private LayoutInflater mLayoutInflater;
	
	public ResSearchListAdapter(Context context, List<ResSearchPackItem> resList){
		this.context = context;
		this.resList = resList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return resList.size();
	}
	
	/**
	 * Returns the resId of the last result, or 0 when the list is empty.
	 */
	public long getLastItemId() {
		int size = resList.size();
		if (size > 0) {
			ResSearchPackItem item = resList.get(size - 1);
			return item.getResId();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag is also re-inflated, since no holder could be read back
		// from it.
		if (convertView == null || convertView.getTag() == null) {
			// Inflated with no parent, so the root's layout parameters in the XML are not resolved
			// against the list.
			convertView = mLayoutInflater.inflate(R.layout.package_search_layout, null, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.img);
			holder.packageName = (TextView) convertView.findViewById(R.id.package_name);
			holder.subject = (TextView) convertView.findViewById(R.id.package_subject);
			holder.version = (TextView) convertView.findViewById(R.id.package_version);
			holder.favCount = (TextView) convertView.findViewById(R.id.fav_count);
			holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ResSearchPackItem resource = (ResSearchPackItem) getItem(position);
		ImageUtils.displayWebImage(resource.getResUrl(), holder.photo);
		holder.packageName.setText(resource.getResName());
		// Grade and subject are joined with no separator, e.g. grade "G7" and subject "Math" show
		// "G7Math".
		holder.subject.setText(resource.getResGrade() + resource.getResSubject());
		holder.version.setText(resource.getResSubjectVersion());
		// Counts go through String.valueOf because setText with a bare int would treat it as a
		// string resource id.
		holder.favCount.setText(String.valueOf(resource.getResFavCount()));
		holder.commentCount.setText(String.valueOf(resource.getResCommentCount()));
		
		return convertView;
	}
	
	class ViewHolder {
		private ImageView photo;
		private TextView packageName;
		private TextView subject;
		private TextView version;
		private TextView favCount;
		private TextView commentCount;
	}
	
	/**
	 * Reads the current account from the application singleton on every call.
	 */
	public Account getCurAccount() {
		return BaseApplication.getInstance().getCurrentAccount();
	}
}
