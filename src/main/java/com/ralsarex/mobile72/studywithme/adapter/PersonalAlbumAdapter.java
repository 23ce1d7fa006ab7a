/*
 * Shows a user's albums as personal_album_list rows, each with a cover image, the album name and
 * the item count in parentheses. A null or empty cover URL falls back to a fixed drawable, and any
 * other URL is loaded from the web by ImageUtils. getMinId returns the id of the last album, or 0
 * when the list is empty, and uses the album's own id rather than the position-based getItemId.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.List;

public class PersonalAlbumAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;

	private List<Album> mData;
	
	public PersonalAlbumAdapter(Context context, List<Album> list_adapter) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = list_adapter;
	}
	
	public long getMinId() {
		return mData.size() > 0 ? getItem(getCount() - 1).getId() : 0;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Album getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are list positions, not album ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the cover, name and count are set again on every call.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.personal_album_list,parent, false);
		}

		Album album = getItem(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.album_cover);
			
		String coverUrl =album.getCover_url();
		// Setting the fallback resource also replaces any cover left from a recycled row.
		if(TextUtils.isEmpty(coverUrl)){
			imageView.setImageResource(R.drawable.default_fail_image);
		}else{
			ImageUtils.displayWebImage(album.getCover_url(), imageView);
		}
		
		TextView countView = (TextView) convertView.findViewById(R.id.album_count);
		TextView nameView = (TextView) convertView.findViewById(R.id.album_name);
	
		nameView.setText(album.getName());
		// Example: an album with count 12 is shown as "(12)".
		countView.setText("("+String.valueOf(album.getCount()+")"));	
		return convertView;
	}
}
