/*
 * Pages through a list of local drawables in a ViewPager with a centered circle indicator, and can
 * advance the pages on a timer. The attribute-set constructor inflates the shared news layout;
 * setImagesInfo then supplies the drawables and click listeners, hides the description and
 * attaches the adapter. Auto-play is a chain of delayed what-0 messages on viewHandler that runs
 * while autoPlay is true. isContinuePlay, cleared while a finger moves on the pager, decides only
 * whether a tick changes the page. Page changes reset the delay, and window detach and attach
 * remove and requeue the pending message.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.widget.indicator.CirclePageIndicator_new;

import java.util.List;

public class SlidingLocalDrawable extends RelativeLayout {

	private ViewPager mViewPager;
	private List<Drawable> mDrawables;
	private List<View.OnClickListener> mClickListeners;
	/** 当前自动播放的间隔时间>= **/
	private int autoPlayInterval = 3000;
	/**
	 * Stays false until setImagesInfo sets it, so a tick that fires before then changes no page.
	 */
	private Boolean isContinuePlay = false;
	/** 是否开启自动播放 **/
	private Boolean autoPlay = false;

	private Handler viewHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (autoPlay) {
				// The next tick is queued even while the page is held, so a drag skips one advance
				// but does not end the chain; with 3 drawables, page 2 wraps to 0.
				sendEmptyMessageDelayed(0, autoPlayInterval);
				if (isContinuePlay) {
					int index = mViewPager.getCurrentItem();
					index = (index + 1 >= mDrawables.size()) ? 0 : (index + 1);
					mViewPager.setCurrentItem(index);
				}
			}
		}
	};

	/**
	 * The layout is inflated here, so setImagesInfo can be called right after construction; the
	 * pager is stretched to fill the group.
	 */
	public SlidingLocalDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ex_sliding_image_group_news, this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mViewPager.setLayoutParams(params);
	}

	public void setImagesInfo(Context context, List<Drawable> drawables,
			List<OnClickListener> listenrs) {
		// Both lists are read by page index, so listeners, when given, need one entry per
		// drawable.
		this.mDrawables = drawables;
		this.mClickListeners = listenrs;
		this.isContinuePlay = true;
		initInnerViews(context);
	}

	/**
	 * 设置当前自动播放时间间隔,及开启自动播放
	 * 
	 * @param autoPlayInterval
	 */
	public void setAutoPlayInterval(int autoPlayInterval) {
		this.autoPlayInterval = autoPlayInterval;
		this.autoPlay = true;
		// Any pending tick is removed before queuing a new one so that repeated calls do not run
		// two chains; with fewer than two drawables nothing is queued.
		if (this.mDrawables.size() > 1) {
			viewHandler.removeMessages(0);
			viewHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
		}
	}

	private void initInnerViews(Context context) {
		// The shared layout's description line is hidden because drawables carry no text.
		findViewById(R.id.description).setVisibility(View.GONE);
		CirclePageIndicator_new indicator = (CirclePageIndicator_new) findViewById(R.id.indicator);
		indicator.setCentered(true);
		indicator.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mViewPager.setAdapter(new ImgAdapter(context));
		CirclePageIndicator_new.ExtraListener mExtraListener = new CirclePageIndicator_new.ExtraListener() {
			@Override
			public void PageChanged(int position) {
				// Restarting the delay on every page change gives each page a full interval,
				// whether it arrived by a swipe or a tick.
				if (mDrawables != null) {
					viewHandler.removeMessages(0);
					viewHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
				}
			}
		};
		CirclePageIndicator_new fd = (CirclePageIndicator_new) findViewById(R.id.indicator);
		fd.setViewPager(mViewPager, mExtraListener);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 手指离开屏幕
				case MotionEvent.ACTION_UP:
					isContinuePlay = true;
					break;
				// 手指滑动时暂停自动播放
				case MotionEvent.ACTION_MOVE:
					isContinuePlay = false;
					break;
				// 其他
				default:
					isContinuePlay = true;
					break;
				}
				return false;
			}
		});
	}

	public void setContinuePlay(Boolean isContinuePlay) {
		this.isContinuePlay = isContinuePlay;
	}

	public void setAutoPlay(Boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The chain resumes only when auto-play is on and there are at least two drawables.
		if (autoPlay && mDrawables != null && mDrawables.size() > 1) {
			viewHandler.removeMessages(0);
			viewHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending message ends the chain, so no tick runs while the view is detached.
		viewHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	// ////////////////////////////////////////////////////////////////
	// Adapter
	// ////////////////////////////////////////////////////////////////
	private final class ImgAdapter extends PagerAdapter {
		private Context mContext;

		public ImgAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mDrawables.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is a plain ImageView; FIT_XY stretches the drawable to the full page size
			// without keeping its aspect ratio.
			ImageView imgView = new ImageView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			imgView.setLayoutParams(params);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageDrawable(mDrawables.get(position));
			if (mClickListeners != null)
				imgView.setOnClickListener(mClickListeners.get(position));
			ViewPager pager = ((ViewPager) container);
			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			pager.addView(imgView, params2);
			// The view itself is returned as the page key, which isViewFromObject matches by
			// identity.
			return imgView;
		}
	};
}
