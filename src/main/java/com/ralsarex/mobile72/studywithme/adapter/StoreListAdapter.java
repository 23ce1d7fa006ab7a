/*
 * Binds a list of saved Store items to the rows of one layout, and fills in texts and click
 * behaviour according to the list type given at construction (COURSE, RESOURCE or ASK). Each row
 * either opens a detail screen or, when its Store reports isList_isDelet, toggles that Store's
 * flag so the row can be marked. The adapter-wide isDelet flag only decides whether the checkboxes
 * show. Before a detail screen opens, the clicked Store is kept in the store field and can be read
 * back through getStore(). The request code passed to startActivityForResult equals the list's
 * type constant.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.QuestionDetailActivity;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.data.Store;
import com.ralsarex.mobile72.studywithme.utils.ExtendUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class StoreListAdapter extends BaseAdapter{

	/**
	 * List kinds chosen by the type argument. COURSE, RESOURCE and ASK also equal the request
	 * codes used when their rows open a detail screen.
	 */
	public static final int COURSE = 1;
	public static final int RESOURCE = 2;
	public static final int ASK = 3;			// 收藏的问题
	public static final int RESOURCE_FAMOUS = 4;
	private static final String TAG = "StoreListAdapter";
	private List<Store> storeList;
	private LayoutInflater inflater;
	private Activity activity;
	private int type;
	/**
	 * When true, getView shows the checkbox in every row. It does not change what a row click
	 * does, which depends on each Store's own isList_isDelet.
	 */
	boolean isDelet = false;
	public boolean isDelet() {
		return isDelet;
	}

	/**
	 * The last Store whose detail screen was opened by a row click. It stays null until the first
	 * such click.
	 */
	private Store store;
	public Store getStore() {
		return store;
	}

	public void setDelet(boolean isDelet) {
		this.isDelet = isDelet;
	}

	private String ids;

	public StoreListAdapter(List<Store> storeList, LayoutInflater inflater,
			Activity activity, int type) {
		this.storeList = storeList;
		this.inflater = inflater;
		this.activity = activity;
		this.type = type;
		this.ids = "";
	}

	@Override
	public int getCount() {
		return storeList.size();
	}
	
	/**
	 * Returns the question id of the last row as a long, or 0 when the list is empty. It reads the
	 * last element, so the list order decides which id is returned.
	 */
	public long getMinId(){
		long min = 0;
		if(storeList.size() > 0){
			Store dynamic = storeList.get(getCount()-1);
			min = Long.valueOf(dynamic.getQuestionid());
		}
		return min;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the Store at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views are cached in a ViewHolder tag, while a recycled row
		// reuses that tag. Because of this, every visibility and text below must be set again on
		// each call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.storelistview_item, null);
			viewHolder.store_item_title = (TextView) convertView
					.findViewById(R.id.store_item_title);
			viewHolder.store_item_name = (TextView) convertView
					.findViewById(R.id.store_item_name);
			viewHolder.store_item_package = (TextView) convertView
					.findViewById(R.id.store_item_package);

			viewHolder.tv_store_condition = (TextView) convertView
					.findViewById(R.id.tv_store_condition);

			viewHolder.iv_store_pic = (ImageView) convertView
					.findViewById(R.id.iv_store_pic);
			viewHolder.checkbox_store = (CheckBox)convertView
					.findViewById(R.id.checkbox_store);
			viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			viewHolder.descLayout =  convertView.findViewById(R.id.l3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Reset here because the ASK branch hides this layout for items without a URL, and a
		// recycled row would otherwise stay hidden.
		viewHolder.descLayout.setVisibility(View.VISIBLE);
		
		final Store _store = storeList.get(position);
		if(_store != null) {
			ImageUtils.displayWebImage(_store.getUrl(), viewHolder.iv_store_pic);
			// A Store of type 2 hides the name line. Both branches are needed because the row may
			// be reused for an item of another type.
			if(_store.getType() == 2) {
				viewHolder.store_item_name.setVisibility(View.GONE);
			}else {
				viewHolder.store_item_name.setVisibility(View.VISIBLE);
			}
		}
		// Any other type, RESOURCE_FAMOUS included, sets no text or click listener here, so a
		// recycled row keeps what it last held.
		switch (type) {
		case COURSE:
			viewHolder.store_item_title.setText(storeList.get(position)
					.getGradename()
					+ "  "
					+ storeList.get(position).getSubject());
			viewHolder.store_item_name.setText(Html.fromHtml(storeList
					.get(position).getPackagename()));
			viewHolder.tv_store_condition.setVisibility(View.VISIBLE);
			viewHolder.tv_store_condition.setText(storeList
					.get(position).getDesc());
			LogUtils.d(viewHolder.tv_store_condition.getText().toString());
			viewHolder.store_item_package.setVisibility(View.GONE);
			
			// In marking mode a click flips the Store's flag and refreshes the list, so the
			// checkbox below redraws from the new flag.
			if(storeList.get(position).isList_isDelet()){
				viewHolder.item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						storeList.get(position).setFlag(!storeList.get(position).isFlag());
						
						notifyDataSetChanged();
					}
				});
			}else{
				
				viewHolder.item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(activity, CourseDetailFragActivity.class);
						// The package id is passed as a Long extra under package_id.
						mIntent.putExtra("package_id", Long.valueOf(storeList.get(position).getPackageid()));	
						LogUtils.d(storeList.get(position).getPackageid());
						StoreListAdapter.this.activity.startActivityForResult(mIntent, 1);
						
						store = storeList.get(position);
					}
				});
				
			}
			

			break;
		case RESOURCE:
			// Resource rows swap the roles of the two lines. Grade and subject go into the smaller
			// grey name line, and the resource name becomes the larger black title.
			viewHolder.store_item_name.setTextSize(12);
			viewHolder.store_item_title.setTextSize(14);
			viewHolder.store_item_name.setTextColor(activity.getResources()
					.getColor(R.color.gray_fav_res));
			viewHolder.store_item_title.setTextColor(activity.getResources()
					.getColor(R.color.black_fav_res));

			viewHolder.store_item_name.setText(storeList.get(position)
					.getGradename()
					+ "  "
					+ storeList.get(position).getSubject());
			viewHolder.store_item_title.setText(Html.fromHtml(storeList
					.get(position).getSrcname()));
			viewHolder.store_item_package.setVisibility(View.GONE);
			if(storeList.get(position).isList_isDelet()){
				viewHolder.item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						storeList.get(position).setFlag(!storeList.get(position).isFlag());
						notifyDataSetChanged();
					}
				});
			}else{
				viewHolder.item.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
					
						// Type 2 resources open in a web page instead of the detail screen, and
						// this path does not set the store field.
						if(_store.getType() == 2) {
							String identifier;
							try {
								// Both values are URL-encoded as UTF-8 so they fit in the query
								// string; for example, a srcid of a b becomes a+b. Every Java
								// platform supports UTF-8, so the catch exists only because the
								// exception is checked.
								identifier = URLEncoder.encode(_store.getSrcid(), "UTF-8");
								String token = URLEncoder.encode(ExtendUtils.getExtend(), "UTF-8");
								// The three arguments fill the placeholders in order. The widths 1
								// and 2 only pad shorter strings, so the result is the resource
								// URL followed by the identifier and token parameters.
								String url = String.format("%s&identifier=%1s&token=%2s", _store.getResourceUrl(), identifier, token);
								Html5Activity.startActivity(activity, url, true, "名校资源");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else {
							LogUtils.d(storeList.get(position).getSrcid());
							Intent mIntent = new Intent(activity, ResourceDetailsActivity.class);
							mIntent.putExtra("resourceid", storeList.get(position).getSrcid());
							mIntent.putExtra("image_url", storeList.get(position).getUrl());
							activity.startActivityForResult(mIntent, 2);
							
							store = storeList.get(position);
						}
					}
				});
			}
			

			break;
		case ASK:

			viewHolder.store_item_title.setText(storeList.get(position)
					.getGradename()
					+ "  "
					+ storeList.get(position).getSubject());
			viewHolder.store_item_name.setText(Html.fromHtml(storeList
					.get(position).getContent()));
			viewHolder.store_item_package.setVisibility(View.GONE);
			
			if(storeList.get(position).isList_isDelet()){
				viewHolder.item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						storeList.get(position).setFlag(!storeList.get(position).isFlag());
						notifyDataSetChanged();
						
					}
				});
			}else{
				viewHolder.item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(activity, QuestionDetailActivity.class);
						mIntent.putExtra("questionid", storeList.get(position).getQuestionid());
						
						// Clears the question held on the application instance before the detail
						// screen opens with just the questionid extra.
						BaseApplication.getInstance().setCurrentQuestion(null);
						activity.startActivityForResult(mIntent, StoreListAdapter.ASK);	
						
						store = storeList.get(position);
					}
				});
				
			}
			// Question rows whose URL is empty or null hide the description layout.
			if(TextUtils.isEmpty(storeList.get(position).getUrl())) {
				viewHolder.descLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
		
		// The checkbox state is rebuilt from the Store flag on every bind because the view may
		// still carry another row's state.
		if(storeList.get(position).isFlag()){   
			
			viewHolder.checkbox_store.setChecked(true);
		}else{			
			viewHolder.checkbox_store.setChecked(false);
		}
		if(isDelet){
			viewHolder.checkbox_store.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkbox_store.setVisibility(View.GONE);
		}			
					
		// A direct checkbox click updates only the flag. The CheckBox toggles its own checked
		// state, so no refresh is made here.
		viewHolder.checkbox_store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				storeList.get(position).setFlag(!storeList.get(position).isFlag());
			} 
		});
		return convertView;

	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		public TextView store_item_title;
		public TextView store_item_name;
		public TextView store_item_package;
		public TextView tv_store_condition;
		public ImageView iv_store_pic;
		public CheckBox checkbox_store;
		public RelativeLayout item;
		public View descLayout;
	}

}
