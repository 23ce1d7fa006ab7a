/*
 * Shows a swipeable full-screen pager of images loaded from an array of URLs and resets the zoom
 * when the page changes. startActivity puts the URL array and a start index into the intent.
 * onCreate turns every URL into an Image, prefers a saved position over the intent's, and titles
 * the screen "current/total". On each page selection, onPageSelected records Current_pager and
 * posts message 0 with a 100 ms delay. The handler then resets the zoom on the two page views the
 * adapter tracks through setPrimaryItem, and only when the page really changed.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Image;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.widget.AlbumViewPager;
import com.ralsarex.mobile72.studywithme.widget.MatrixImageView;

import java.util.ArrayList;

/**
 * 大图显示界面 <br>
 * 管理图片的显示，如增大、缩小等功能
 * 
 */
public class AppImagePagerActivity extends BaseActivity {

	/**
	 * Intent extra key for the String[] of image URLs.
	 */
	public static final String IMGURLS = "imgUrls";

	/**
	 * Intent extra key for the index of the first image to show.
	 */
	public static final String IMGPOSITION = "imgPosition";

	/**
	 * Bundle key that keeps the current page across recreation.
	 */
	private static final String STATE_POSITION = "state_position";

	private String[] imgUrls;

	private int imgPosition;

	private AlbumViewPager mViewPager;

	private ArrayList<Image> mImages;

	private ImagePagerAdapter imageAdapter;

	/**
	 * Current_pager is written by the page listener. Last_pager is updated only after the handler
	 * runs, so comparing the two tells whether the page changed since the last reset.
	 */
	private int Current_pager;
	private int Last_pager = 0;

	// 翻页后重置前后两页图片的缩放
	Handler myHandler = new Handler() {
		// Only message 0 is handled. Example: moving from page 2 to page 3 gives Last_pager 2 and
		// Current_pager 3, so both tracked views reset, then Last_pager becomes 3.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (Last_pager != Current_pager) {
					if (imageAdapter.getPrimaryItem() != null) {
						MatrixImageView image = (MatrixImageView) imageAdapter
								.getPrimaryItem().findViewById(R.id.image);
						image.resetZoom();
					}
					if (imageAdapter.getnowItem() != null) {
						MatrixImageView image = (MatrixImageView) imageAdapter
								.getnowItem().findViewById(R.id.image);
						image.resetZoom();
					}
				}
				Last_pager = Current_pager;
				break;
			}
		}
	};

	/**
	 * 启动大图显示
	 * 
	 * @param context
	 *            上下文环境
	 * @param imgUrls
	 *            图片的下载地址
	 * @param imgPosition
	 *            初次显示图片的位置
	 */
	public static void startActivity(Context context, String[] imgUrls,
			int imgPosition) {
		Intent intent = new Intent(context, AppImagePagerActivity.class);
		// The URL array goes in as a String[] extra and is read back in onCreate with bundle.get.
		intent.putExtra(IMGURLS, imgUrls);
		intent.putExtra(IMGPOSITION, imgPosition);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_image_pager);

		Bundle bundle = getIntent().getExtras();
		// Without extras the activity finishes, and the else branch keeps the rest of the setup
		// from running.
		if (bundle == null)
			finish();
		else {
			imgUrls = (String[]) bundle.get(IMGURLS);
			imgPosition = bundle.getInt(IMGPOSITION, 0);
			mImages = new ArrayList<Image>();
			// URLs are wrapped in order, so each pager position matches its index in imgUrls.
			for (int i = 0; i < imgUrls.length; i++) {
				Image image = new Image();
				image.setUrl(imgUrls[i]);
				mImages.add(image);
			}
			// After recreation, the saved page replaces the index from the intent.
			if (savedInstanceState != null) {
				imgPosition = savedInstanceState.getInt(STATE_POSITION);
			}

			mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageSelected(int i) {
							// The pager index starts at 0 and the title starts at 1: index 0 of 5
							// images shows "1/5".
							int number = mViewPager.getCurrentItem() + 1;
							String text = number
									+ "/"
									+ mViewPager.getAdapter().getCount();
							setTitle(text);
							Current_pager = mViewPager.getCurrentItem();
							// The zoom reset runs 100 ms later on myHandler instead of inside this
							// callback.
							myHandler.sendEmptyMessageDelayed(0, 100);
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}
					});
			imageAdapter = new ImagePagerAdapter(mImages);
			mViewPager.setAdapter(imageAdapter);
			mViewPager.setCurrentItem(imgPosition);
			// Seeding Last_pager with the start index means the first handler run compares against
			// the page first shown.
			Last_pager = imgPosition;
			setTitle((imgPosition + 1) + "/" + mViewPager.getAdapter().getCount());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<Image> images;
		private LayoutInflater inflater;

		private View CurrentView;
		private View LastView;

		ImagePagerAdapter(ArrayList<Image> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page gets its own layout with a zoomable image and a spinner. The spinner shows
			// while loading and hides on completion or failure.
			View imageLayout = inflater.inflate(R.layout.image_pager_item, view,
					false);
			final MatrixImageView imageView = (MatrixImageView) imageLayout
					.findViewById(R.id.image);
			imageView.setOnMovingListener(mViewPager.getMovingListener());
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			Image image = images.get(position);
			String imageUrl = image.getUrl();
			LogUtils.d("原图的地址：" + imageUrl);
			ImageUtils.displayImagePager(imageUrl, imageView,
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadStarted(ImageView container,
								String uri, BitmapDisplayConfig config) {
							super.onLoadStarted(container, uri, config);
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadFailed(ImageView imageView,
								String uri, Drawable drawable) {
							// On failure the view shows the drawable the loader supplied and a
							// toast says the image could not load.
							imageView.setImageDrawable(drawable);
							Toast.makeText(AppImagePagerActivity.this,
									"图片无法加载", Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadCompleted(ImageView imageView,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom loadFrom) {
							spinner.setVisibility(View.GONE);
							imageView.setImageBitmap(bitmap);
						}
					});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no state, so pages are rebuilt from the images list.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// Shifts the old current view to LastView when the page changes. The pager calls this
			// again for the same page, which leaves both fields as they are.
			if (object != CurrentView) {
				LastView = CurrentView;
				CurrentView = (View) object;
			}
		}

		/**
		 * Returns the view that was primary before the latest page change, or null before any
		 * change.
		 */
		public View getPrimaryItem() {
			return LastView;
		}

		/**
		 * Returns the page view most recently passed to setPrimaryItem.
		 */
		public View getnowItem() {
			return CurrentView;
		}
	}
}
