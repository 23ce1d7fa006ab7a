/*
 * Shows a list of Video resources with their title, grade, subject, update time, favourite and
 * comment counts, and a cover image. The cover gets a placeholder drawable chosen by the item's
 * open type, and getMinId reports the id of the last item.
 */
package com.ralsarex.mobile72.studywithme.adapter.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Video;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResourceListAdapter extends BaseAdapter {

	private List<Video> mData;
	private LayoutInflater mInflater;
	private Context mContext;

	public ResourceListAdapter(Context context, List<Video> list_adapter) {
		mData = list_adapter;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Video getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the videoid of the last item, or 0 for an empty list. The last element is used
	 * whatever its value.
	 */
	public long getMinId(){
		long min = 0;
		if(mData.size() > 0){
			Video video = (Video)getItem(getCount()-1);
			min = video.getVideoid();
		}
		return min;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Child views are looked up once, when the row is inflated, and kept in the ViewHolder
			// tag for recycled rows.
			convertView = mInflater.inflate(R.layout.resource_list_item, null);
			holder = new ViewHolder();
			holder.videoRes = (ImageView) convertView.findViewById(R.id.videoRes);
			holder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
			holder.srcGrade = (TextView) convertView.findViewById(R.id.src_grade);
			holder.srcSubject = (TextView) convertView.findViewById(R.id.src_subject);
			holder.srcUpdateTime = (TextView) convertView.findViewById(R.id.src_updatetime);
			holder.srcCollectCount = (TextView) convertView.findViewById(R.id.src_collect_count);
			holder.srcCommentCount = (TextView) convertView.findViewById(R.id.src_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Video item = mData.get(position);

		holder.videoTitle.setText(item.getTitle());
		holder.srcGrade.setText(item.getGrade());
		holder.srcSubject.setText(item.getSubject());

		// The update time is read as yyyy-MM-dd HH:mm:ss and shown without seconds. If parsing
		// fails, the text is left as it was.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(item.getUpdatetime());

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			holder.srcUpdateTime.setText(getSchoolTimeDateFormat(calendar));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The counts are turned into strings first, because TextView.setText with an int would
		// treat the number as a string resource id.
		holder.srcCollectCount.setText("" + item.getFavcount());
		holder.srcCommentCount.setText("" + item.getCommentcount());
		
		// Open types 1 to 4 each get their own placeholder drawable. Any other value uses the call
		// without a placeholder.
		switch (item.getOpenType()) {
		case 1:
			ImageUtils.displayWebImage(item.getCoverurl(), holder.videoRes, R.drawable.res_default_video);
			break;
		case 2:
			ImageUtils.displayWebImage(item.getCoverurl(), holder.videoRes, R.drawable.res_default_pdf);
			break;
		case 3:
			ImageUtils.displayWebImage(item.getCoverurl(), holder.videoRes, R.drawable.res_default_mp3);
			break;
		case 4:
			ImageUtils.displayWebImage(item.getCoverurl(), holder.videoRes, R.drawable.default_fail_image);
			break;
		default:
			ImageUtils.displayWebImage(item.getCoverurl(), holder.videoRes);
			break;
		}

		return convertView;
	}
	
	/**
	 * Formats the time as year-month-day hour:minute with zero padding. Calendar.MONTH counts from
	 * 0, so 1 is added; for example, March is stored as 2 and prints as 03.
	 */
	public static String getSchoolTimeDateFormat(Calendar c) {
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return String.format("%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
	}

	/**
	 * Holds one row's child views so getView can set values without searching the layout again.
	 */
	class ViewHolder {
		protected ImageView videoRes;
		protected TextView videoTitle;
		protected TextView srcGrade;
		protected TextView srcSubject;
		protected TextView srcUpdateTime;
		protected TextView srcCollectCount;
		protected TextView srcCommentCount;
	}

}
