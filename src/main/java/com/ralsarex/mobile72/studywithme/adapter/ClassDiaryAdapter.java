/*
 * Binds a list of Diary entries to rows of the class_diary_list layout. Each row shows the entry's
 * title and, when its time string parses as yyyy-MM-dd, a date in 年月日 form plus the sender's name.
 * Rows are recycled through a ViewHolder stored in the view tag. getSchoolTimeDateFormat turns the
 * parsed Calendar into the date text, and getLastItemId gives the caller the id for loading the
 * next page.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Diary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日记通知的adapter
 * 
 */
public class ClassDiaryAdapter extends BaseAdapter {

	private Context mContext ;
	private List<Diary> mData ;
	private LayoutInflater mLayoutInflater ;
	
	public ClassDiaryAdapter (Context context ,List<Diary> diaryList) {
		mContext = context ; 
		mData = diaryList ;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 取最后一项的id，作为加载下一页的参数
	 */
	public long getLastItemId() {
		// Holds the list size, so size - 1 indexes the last entry; an empty list yields 0 instead
		// of an index error.
		int firstVisibleIndex = mData.size();
		return firstVisibleIndex > 0 ? mData.get(firstVisibleIndex - 1).getNoteId() : 0; 
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views looked up once; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.class_diary_list,
                    parent, false);

            holder = new ViewHolder();
            holder.diaryDate = (TextView) convertView.findViewById(R.id.diary_date);
            holder.diaryName = (TextView) convertView.findViewById(R.id.diary_name);
            holder.diaryCount = (TextView) convertView.findViewById(R.id.diary_count);
            holder.diarySender = (TextView) convertView.findViewById(R.id.diary_sender);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		Diary diary = mData.get(position);

		/*
		 * 解析时间 
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		// If parsing fails the exception is only printed, so the date and sender views keep
		// whatever a recycled row last showed, while the title below is still set.
		try {
			date = sdf.parse(diary.getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			String timeValue = getSchoolTimeDateFormat(calendar);
			holder.diaryDate.setText(timeValue);
			holder.diarySender.setVisibility(View.VISIBLE);
			holder.diarySender.setText(diary.getSenderUser().getName());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		holder.diaryName.setText(diary.getTitle()) ;

		return convertView;
	}
	
	/**
	 * 传入一个Calendar对象，取其中的年月日格式化成String返回
	 */
	public static String getSchoolTimeDateFormat(Calendar c) {
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so it is raised by one; for MONTH 0 and day 5 the text
		// ends in 01月05日.
		m++;
		String value = String.format("%d年%02d月%02d日", y, m, d);
		return value;
	}
	
	class ViewHolder {
		public TextView diaryDate;
		public TextView diaryName;
		public TextView diaryCount;
		public TextView diarySender;
	}
}
