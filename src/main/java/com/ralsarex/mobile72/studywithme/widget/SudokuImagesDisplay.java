/*
 * Lays out up to nine images as a grid of square ImageViews, built from horizontal LinearLayout
 * rows stacked in this vertical layout. Callers pass the URL list and a target width to
 * setImageUrls. It resets the padding, picks one, two or three columns from the list size,
 * computes the square side and rebuilds the rows in addImageView. Each image loads through
 * ImageUtils.displayPhoto with a callback. Once an image has loaded, its tile opens
 * ViewImagePagerActivity at that tile's index. A failed load shows a fallback drawable.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.ViewImagePagerActivity;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 宫格方式显示图片列表
 */
public class SudokuImagesDisplay extends LinearLayout {
	private int column;// 显示列数
	private int itemLength;
	/**
	 * Gap in pixels between tiles. Half of it pads the grid and half is the margin on each side of
	 * every tile, so neighbouring tiles, and tiles and the edge, end up a full gap apart.
	 */
	private int itemSpacing = 10;
	private ArrayList<String> imageUrls;
	private Context mContext;

	@SuppressLint("NewApi")
	public SudokuImagesDisplay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	};

	public SudokuImagesDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	};

	public SudokuImagesDisplay(Context context) {
		super(context);
		mContext = context;
	};

	/**
	 * Runs on every setImageUrls call, so padding always reflects the current itemSpacing.
	 */
	private void init() {
		imageUrls = new ArrayList<String>();

		setOrientation(VERTICAL);
		setPadding(itemSpacing / 2, itemSpacing / 2, itemSpacing / 2,
				itemSpacing / 2);
	}

	private void addImageView() {
		removeAllViews();
		int currColumn = 0;
		LinearLayout group = null;

		// Only the first nine URLs get tiles. New rows start whenever currColumn wraps to 0: five
		// URLs with three columns give a row of three, then a row of two.
		int totalCount = Math.min(9, imageUrls.size());
		for (int index = 0; index < totalCount; index++) {
			if (currColumn == 0) {
				group = new LinearLayout(mContext);
				group.setLayoutParams(new LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				group.setOrientation(LinearLayout.HORIZONTAL);
				addView(group);
			}

			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams parames = new LayoutParams(itemLength,
					itemLength);
			parames.setMargins(itemSpacing / 2, itemSpacing / 2, itemSpacing / 2,
					itemSpacing / 2);
			iv.setLayoutParams(parames);
			// The tile stays unclickable until its bitmap arrives and the callback attaches a
			// listener.
			iv.setOnClickListener(null);
			if (null != group) {
				group.addView(iv);
			}
			ImageUtils.displayPhoto(imageUrls.get(index), iv,
					new SudokuBitmapLoadCallBack(index));
			currColumn++;
			if (currColumn == column) {
				currColumn = 0;
			}

		}

	}

	public void setImageUrls(final ArrayList<String> imageUrls,
			int desireWidth, int itemSpacing) {
		this.itemSpacing = itemSpacing;
		// The spacing must be stored first, because init and the size arithmetic read the field.
		setImageUrls(imageUrls, desireWidth);
	}

	public void setImageUrls(final ArrayList<String> imageUrls, int desireWidth) {
		init();
		if (imageUrls != null && imageUrls.size() > 0) {
			this.setVisibility(View.VISIBLE);
			this.imageUrls = imageUrls;
			switch (imageUrls.size()) {
			case 1:
				column = 1;
				// A single image gets two thirds of the width: 300 px gives a 200 px square.
				itemLength = (column + 1) * desireWidth / 3;
				addImageView();
				break;
			case 2:
			case 3:
			case 4:
				column = 2;
				// The width minus the gaps is split evenly: 300 px with a 10 px spacing gives (300
				// - 30) / 2 = 135.
				itemLength = (desireWidth - itemSpacing * (column + 1)) / 2;
				addImageView();
				break;
			default:
				column = 3;
				itemLength = (desireWidth - itemSpacing * (column + 1)) / 3;
				addImageView();
				break;
			}
		} else {
			if (imageUrls == null) {
				this.imageUrls = new ArrayList<String>();
			}
			// A null or empty list hides the whole view.
			this.setVisibility(View.GONE);
		}

	}

	private class SudokuBitmapLoadCallBack extends
			BitmapLoadCallBack<ImageView> {
		/**
		 * Index into imageUrls, used as the pager's starting page.
		 */
		private int position;

		private SudokuBitmapLoadCallBack(int position) {
			this.position = position;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole list, including any URLs past the ninth that got no tile.
					Intent intent = ViewImagePagerActivity.getIntent(mContext, imageUrls,
									position);
					getContext().startActivity(intent);
				}
			});
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			container.setImageResource(R.drawable.default_fail_image);
		}

	}

}
