/*
 * Turns a list of News items into list rows inflated from resource_news_item. Each row shows a
 * picture or a fallback drawable, a title cut to 13 characters, an organisation line with a fixed
 * fallback, a comment count, and a remark split across two text views at about one line's width.
 * The width available for the remark is worked out once, from the screen width minus the picture's
 * layout width and margins, and then cached in textShowWidth. getMinId reports the id of the last
 * entry in the list.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.News;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private List<News> newsList;
	/**
	 * Stays 0 until the first row with a non-null remark computes it; every later row reuses the
	 * cached value.
	 */
	private int textShowWidth;// 描述text显示的总宽度
	private Context context;

	public NewsAdapter(List<News> newsList,Context context){
		this.newsList = newsList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}
	
	/**
	 * Returns the news id of the last entry in the list, or 0 when the list is empty.
	 */
	public long getMinId() {
		return getCount()>0? getItemId(getCount()-1) : 0;
	}

	@Override
	public Object getItem(int position) {
		// A negative position gives null instead of throwing, but a position past the end still
		// goes to List.get.
		return position < 0 ? null : newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return newsList.get(position).getNewsId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every view below must be set again or it keeps
		// the previous item's content.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.resource_news_item, null);
		}
		News news = (News) getItem(position);
		TextView titleView = (TextView) convertView.findViewById(R.id.news_title);
		ImageView picView = (ImageView) convertView.findViewById(R.id.pic);
		TextView titleView2 = (TextView) convertView.findViewById(R.id.news_title2);
		TextView descView = (TextView) convertView.findViewById(R.id.news_desc);
		TextView descView_next = (TextView) convertView.findViewById(R.id.news_desc_next);
		
		// A null or empty URL clears any image left from a recycled row before the fallback
		// background is shown.
		if(TextUtils.isEmpty(news.getNewsPic())){
			picView.setImageDrawable(null);
			picView.setBackgroundResource(R.drawable.default_fail_image);
		}else{
			ImageUtils.displayWebImage(news.getNewsPic(), picView);
		}
		
		String titleString = news.getNewsTitle();
		if(titleString != null){
			// Longer titles are cut to their first 13 characters with no ellipsis; a null title
			// leaves the recycled view's old text in place.
			if(titleString.length()>13){
				titleString = titleString.substring(0,13);
			}
			titleView.setText(titleString);
		}
		
		String newsRemarkText = news.getNewsRemark();
		if(newsRemarkText == null){
			descView.setText("");
			descView_next.setText("");
		}else{
			Paint paint = new Paint();
			paint.setTextSize(descView.getTextSize());
			// The cast requires the adapter's context to be an Activity. Example: a 1080 px
			// screen, a 300 px picture and 20 px margins on each side give 740 px.
			if(textShowWidth == 0){
				DisplayMetrics outMetrics = new DisplayMetrics();   
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();//图片layout params
				textShowWidth= outMetrics.widthPixels - layoutParams.width - layoutParams.leftMargin - layoutParams.rightMargin;
			}
			int textWidth = (int) paint.measureText(news.getNewsRemark());
			if(textWidth > textShowWidth*1f){//大于一行宽度
				// The prefix starts at 15 characters and grows one character at a time until its
				// measured width exceeds 95% of the available width.
				int i = 15;//假装至少要显示15个字
				for(i=15;i<news.getNewsRemark().length();i++){
					int tempTextWidth = (int) paint.measureText(news.getNewsRemark().substring(0, i));
					if(tempTextWidth > textShowWidth*0.95F){//需要换行了
						break;
					}
				}
				// Example: with 740 px available the loop stops at the first prefix wider than 703
				// px; if that is i = 30, characters 0 to 28 fill the first line and the rest from
				// index 29 go to the second, so no character is lost or repeated.
				descView.setText(news.getNewsRemark().substring(0, i-1));
				descView_next.setText(news.getNewsRemark().substring(i-1));
			}else{//小于一行宽度
				descView.setText(news.getNewsRemark());
				descView_next.setText("");
			}
		}
		
		// A null or empty organisation falls back to a fixed label.
		if(TextUtils.isEmpty(news.getOrg())){
			titleView2.setText("和教育");
		}else{
			titleView2.setText(news.getOrg());
		}
		
		TextView commentCountView = (TextView) convertView.findViewById(R.id.news_comment_count);
		commentCountView.setText(news.getComment_count());
		
		return convertView;
	}

}
