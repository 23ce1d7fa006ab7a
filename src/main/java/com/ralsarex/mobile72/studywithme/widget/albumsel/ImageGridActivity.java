/*
 * Shows a grid of images passed in as a serialized list, marks those whose path is already in the
 * incoming "path" list, and hands that list back as the activity result. The same list object goes
 * to ImageGridAdapter, together with the handler and the cap read from "size". The adapter reports
 * the current count through TextCallback and can send message 0 to show the limit toast. Back and
 * the title's left control return type 1. The done button returns type 2, but only when the list
 * is not empty.
 */
package com.ralsarex.mobile72.studywithme.widget.albumsel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示指定相册的所有图片
 * 
 */
public class ImageGridActivity extends BaseActivity
{
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	AlbumHelper helper;
	Button bt;
	ArrayList<String> url;
	int size;
	/**
	 * Message code 0 shows the nine-picture limit toast; every other code is ignored.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400).show();
					break;

				default:
					break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_image_grid);
		setTitle("图片");
		common_title_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Returns the current list unchanged with type 1, the same result the back key
				// produces.
				Intent intent = getIntent();
				intent.putStringArrayListExtra("path", url);
				intent.putExtra("type", 1);
				setResult(RESULT_OK, intent);
				finish();

			}
		});
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// This is an unchecked cast, so the extra must really hold a List of ImageItem, or a
		// ClassCastException appears where the items are used.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		url = new ArrayList<String>();
		// Replaces the empty list created just above, so url is exactly what the caller stored
		// under "path".
		url = getIntent().getStringArrayListExtra("path");
		// This cap is passed to the adapter and defaults to 9 when the caller leaves it out.
		size = getIntent().getIntExtra("size", 9);
		// 标记已选中的图片
		for (int i = 0; i < url.size(); i++)
		{
			String path = url.get(i);
			for (int j = 0; j < dataList.size(); j++)
			{
				// This is a suffix match, so a stored path with extra leading characters still
				// matches. For example, "x/DCIM/a.jpg" matches an item whose imagePath is
				// "DCIM/a.jpg". Every matching item is flagged, and no flag is cleared here.
				if (path.endsWith(dataList.get(j).imagePath))
				{
					dataList.get(j).isSelected = true;
				}
			}
		}
		initView();
		bt = (Button) findViewById(R.id.bt);
		// The label starts from the preselected count and is then kept current by the adapter's
		// TextCallback.
		bt.setText("完成" + "(" + url.size() + ")");
		bt.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				List<String> list = new ArrayList<String>();
				// An empty selection keeps the activity open and shows a toast instead of
				// returning type 2.
				if (url.size() > 0)
				{
					Intent intent = getIntent();
					intent.putStringArrayListExtra("path", url);
					intent.putExtra("type", 2);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					Toast.makeText(ImageGridActivity.this, "您还没有选择照片", 2000).show();
				}

			}

		});
	}

	private void initView()
	{
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler, url, size);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback()
		{
			public void onListen(int count)
			{
				bt.setText("完成" + "(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A click here only refreshes the grid; the selection itself is not changed in
				// this listener.
				adapter.notifyDataSetChanged();
			}
		});

	}

	public void onBackPressed()
	{
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives the list with type 1.
		Intent intent = getIntent();
		intent.putStringArrayListExtra("path", url);
		intent.putExtra("type", 1);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}

}
