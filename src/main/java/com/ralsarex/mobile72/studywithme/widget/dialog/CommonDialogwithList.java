/*
 * Dialog that shows a list in the same bottom style, fed by one of three sources chosen in
 * onCreate. When isList is set, the XXTProvince list is used if it is present, and otherwise the
 * SimpleValue list; otherwise the string array is shown. The item click listener, title text and
 * title visibility are each applied once in onCreate, so setItemLister must be called before the
 * first show.
 */
package com.ralsarex.mobile72.studywithme.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.data.XXTProvince;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;

import java.util.List;

public class CommonDialogwithList extends Dialog
{
	private String title;
	private ListView listView;
	private String[] itemText;
	private AdapterView.OnItemClickListener mItemClickListener;
	private List<XXTProvince> list;
	private ArrayAdapter mAdapter;
	private List<SimpleValue> valueList;
	
	/**
	 * 点击空白dialog是否消失
	 */
	private boolean cancelable = true;

	/**
	 * 标题是否可见
	 */
	private boolean titleIsVisible = true;
	
	/**
	 * 是否来自于List
	 */
	private boolean isList = false;

	private Context context;

	public CommonDialogwithList(Context context)
	{
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
	}

	public CommonDialogwithList(Context context, String title, String[] itemText,
			boolean cancelable)
	{
		this(context);
		this.title = title;
		this.itemText = itemText;
		this.cancelable = cancelable;
	}

	public CommonDialogwithList(Context context, String title, String[] itemText,
			AdapterView.OnItemClickListener mItemClickListener, boolean cancelable)
	{
		this(context);
		this.title = title;
		this.itemText = itemText;
		this.mItemClickListener = mItemClickListener;
		this.cancelable = cancelable;
	}
	
	/**
	 * Has no title parameter, so title stays null and the layout's own title text remains unless
	 * titleIsVisible hides it.
	 */
	public CommonDialogwithList(Context context, String[] itemText,
			boolean cancelable, boolean titleIsVisible)
	{
		this(context);
		this.cancelable = cancelable;
		this.titleIsVisible = titleIsVisible;
		this.itemText = itemText;
	}
	
	public CommonDialogwithList(Context context, List<SimpleValue> valueList,
			boolean cancelable, boolean titleIsVisible,boolean isList)
	{
		this(context);
		this.cancelable = cancelable;
		this.titleIsVisible = titleIsVisible;
		this.valueList = valueList;
		this.isList = isList;
	}
	
	/**
	 * Leaves cancelable at its default of true, so outside taps and the back key close this
	 * variant.
	 */
	public CommonDialogwithList(Context context, List<XXTProvince> list,
			boolean titleIsVisible,boolean isList)
	{
		this(context);
		this.titleIsVisible = titleIsVisible;
		this.list = list;
		this.isList = isList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_list);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.relativelayout1);
		TextView titleTextView = (TextView) findViewById(R.id.title);
		listView=(ListView)findViewById(R.id.contentListView);
		
		// isList chooses between the object lists and the itemText array. Constructors that never
		// set isList always end up using itemText.
		if(isList){
			
			if(list!=null){
				// Raw ArrayAdapter: each row shows the element's toString, which needs the root of
				// the item layout to be a TextView.
				mAdapter = new ArrayAdapter(context,R.layout.dialog_common_list_item,list);
			    listView.setAdapter(mAdapter);
			}else{
				mAdapter = new ArrayAdapter(context,R.layout.dialog_common_list_item,valueList);
			    listView.setAdapter(mAdapter);
			}
		}else{
			mAdapter = new ArrayAdapter(context,R.layout.dialog_common_list_item,itemText);
			listView.setAdapter(mAdapter);
		}

		// A listener set after the first show is never attached, because this check runs only in
		// onCreate.
		if (getItemLister() != null)
		{
			listView.setOnItemClickListener(getItemLister());
		}
		if (!StringUtils.isEmpty(title))
		{
			titleTextView.setText(title);
		}
		// Hiding the whole title layout also hides a title that was set just above.
		if(!titleIsVisible){
			titleLayout.setVisibility(View.GONE);
		}

		setCanceledOnTouchOutside(cancelable);
		setCancelable(cancelable);
	}

	public AdapterView.OnItemClickListener getItemLister()
	{
		return mItemClickListener;
	}

	public void setItemLister(AdapterView.OnItemClickListener mItemClickListener)
	{
		this.mItemClickListener = mItemClickListener;
	}
	@Override
	public void dismiss() {
		// mAdapter is created only in onCreate, so this override relies on the dialog having been
		// shown before dismiss is called.
		mAdapter.notifyDataSetChanged();
		super.dismiss();
	}
}
