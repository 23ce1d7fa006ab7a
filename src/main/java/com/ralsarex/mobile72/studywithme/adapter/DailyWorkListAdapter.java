/*
 * Lists DailyWork days as dailywork_list_item rows, each filled with one inflated line per
 * DailyWorkItem showing a numbered title and a done or not-done icon. notifyDataSetChanged puts a
 * null entry at the front to stand for today when the list is empty or starts before today.
 * getView renders that null as 今天 with a no-data line. Midnight of the construction day and the
 * two date formats are set in the constructor and shared by notifyDataSetChanged, getView and
 * parseTime. Tapping an item opens HomeWorkActivity for a result, so the context must be an
 * Activity.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.HomeWorkActivity;
import com.ralsarex.mobile72.studywithme.data.DailyWork;
import com.ralsarex.mobile72.studywithme.data.DailyWorkItem;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 每日作业布局
 */
public class DailyWorkListAdapter extends BaseAdapter {

	
    
	private Context mContext;
	private List<DailyWork> mData;
	private LayoutInflater mLayoutInflater;
	
	public DailyWorkListAdapter (Context context, List<DailyWork> list_adapter,View listview) {
		mContext = context;
		mData = list_adapter;
		mLayoutInflater = LayoutInflater.from(mContext);
		
		// Midnight of the current day in the default time zone; parsed yyyy-MM-dd dates also land
		// on midnight, so they can be compared to it exactly. The value stays fixed for the
		// adapter's lifetime.
		Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        time_today_0h0m0s =  c.getTimeInMillis();
        
		sdf1 = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		sdf2 = new SimpleDateFormat("MM-dd",Locale.getDefault());
		
		
	}
	
	/**
	 * 取最后一项的id，作为加载下一页的参数
	 */
	public long getLastItemId() {
		int firstVisibleIndex = mData.size();
		// A null last entry, such as the today placeholder in an otherwise empty list, yields 0
		// just as an empty list does.
		DailyWork last = firstVisibleIndex > 0 ? mData.get(firstVisibleIndex - 1) : null;
		return last != null ? last.getId() : 0; 
	}
	
	
	/**
     * 列表为空或首项早于今天时，在开头补一个空项表示今天
     */
    @Override
    public void notifyDataSetChanged() {
        // A leading null is skipped below, so calling this again does not add a second
        // placeholder.
        if (mData.size() == 0) {
            mData.add(null);
        } else {
        	LogUtils.d("没有当天的数据\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
            DailyWork d1 = mData.get(0);
            if (d1!=null) {
				try {
					long t1 = sdf1.parse(d1.getDate()).getTime();
					// Only a first day strictly before today's midnight triggers the placeholder;
					// a first day equal to today or later is shown as is.
					if (t1<time_today_0h0m0s) {
						mData.add(0, null);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
        }
        super.notifyDataSetChanged();
    }
	
	
	
	public int getCount() {
		return mData.size();
	}
	

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	private long time_today_0h0m0s ;
    private SimpleDateFormat sdf1;
    private SimpleDateFormat sdf2;
	
	class ViewHolder {
	    private TextView date;
        private LinearLayout itemsArea;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.dailywork_list_item, parent, false) ;
			holder = new ViewHolder();
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.itemsArea = (LinearLayout) convertView.findViewById(R.id.itemsArea);
			convertView.setTag(holder);

		} else {	
			
			holder = (ViewHolder)convertView.getTag() ;
			
		}
		
		DailyWork mDailyWork = mData.get(position);
		if (mDailyWork==null) {
			 holder.date.setText("今天");
		}else{
			 holder.date.setText(parseTime(mDailyWork.getDate()));
		}
		
		holder.itemsArea.removeAllViews();
		
		// Padding is read before the background changes and restored after, since setting a
		// background resource can replace the view's padding with the drawable's own.
		int bottom = holder.itemsArea.getPaddingBottom();
		int top = holder.itemsArea.getPaddingTop();
		int right = holder.itemsArea.getPaddingRight();
		int left = holder.itemsArea.getPaddingLeft();

		// Only the first row gets the bg_0 background.
		if (position==0) {
			//日期背景
			holder.itemsArea.setBackgroundResource(R.drawable.dailywork_list_item_bg_0);
		}else{
			//日期背景
			holder.itemsArea.setBackgroundResource(R.drawable.dailywork_list_item_bg_1);	
		}
		holder.itemsArea.setPadding(left, top, right, bottom);
		
		// The placeholder and a day with no items both show the single no-data line.
		if (mDailyWork==null || mDailyWork.getItems().size()==0) {
			LinearLayout itemArea = (LinearLayout) mLayoutInflater.inflate(R.layout.dailyworkitem_item_nodata,null);
			holder.itemsArea.addView(itemArea);
		}else{
			List<DailyWorkItem> items = mDailyWork.getItems();
			for (int i = 0; i < items.size(); i++) {
				final DailyWorkItem item = items.get(i);
				final LinearLayout itemArea = (LinearLayout) mLayoutInflater.inflate(R.layout.dailyworkitem_item,null);
				TextView item_title = (TextView) itemArea.findViewById(R.id.title);
				ImageView item_status = (ImageView) itemArea.findViewById(R.id.status);
				item_title.setText(item.getContent());
				if (item.getStatus()==1) {
				    //显示已作
					item_status.setImageResource(R.drawable.yizuo);
				}else{
				    //显示未作
					item_status.setImageResource(R.drawable.weizuo);
				}
				
				BaseApplication.getInstance().getCurrentAccount();
				String contenct = item.getContent();
				// Items are numbered from 1, so the third item reads 3.<content>.
				item_title.setText((i+1)+"."+contenct);
				itemArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent mIntent = new Intent(mContext,HomeWorkActivity.class);
						// Passes the item id and seeanswer, which is true when the item's status
						// is 1. The cast needs mContext to be an Activity, and the result comes
						// back with request code 1001.
						mIntent.putExtra("itemid", item.getId());
						
						mIntent.putExtra("seeanswer", item.getStatus()==1);
						
						((Activity)mContext).startActivityForResult(mIntent,1001);
					}
				});
				holder.itemsArea.addView(itemArea);
			}
		}
		
		return convertView ;
	}
	
	
    public String parseTime(final String date) {
        String curDate = null;
        try {
            long time = sdf1.parse(date).getTime();
            if (time == time_today_0h0m0s) {
                curDate = "今天";
            } else {
                // Exactly 86,400,000 ms before today's midnight means yesterday; any other date is
                // shown as MM-dd, and an unparseable string is returned unchanged.
                if (time == time_today_0h0m0s - 24 * 3600 * 1000) {
                    curDate = "昨天";
                } else {
                    curDate=sdf2.format(new Date(time));
                }
            }
        } catch (ParseException e) {
        	curDate = date;
            e.printStackTrace();
        }
        return curDate;
    }
}
