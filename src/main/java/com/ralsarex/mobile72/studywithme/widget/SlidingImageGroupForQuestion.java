/*
 * Shows a list of images in a ViewPager with a circle page indicator and an optional description
 * line, and can page through them automatically. Until setImagesInfo is called, the attribute-set
 * constructor shows only a centered progress bar; that call removes it, stores the urls,
 * descriptions, click listeners and directory, and inflates the pager layout. Auto-play runs on a
 * background thread that keeps its own page counter in myPosition and posts it to viewHandler,
 * which sets the page on the thread that created the view. Touches on the pager pause that thread
 * through the shared isContinuePlay, and window detach and attach stop and restart it through
 * playThread and restartOnAttach.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.widget.indicator.CirclePageIndicator;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SlidingImageGroupForQuestion extends RelativeLayout {

	private ViewPager mViewPager;
	private List<String> mUrls;
	private List<String> mDescriptions;
	private String mImgDirPath;
	private List<View.OnClickListener> mClickListeners;
	private TextView mDescTV;
	/**
	 * Default size bounds handed to each page's image view when setLimitLength is never called.
	 */
	private int DEFAULT_LIMIT_WIDTH = 100;
	private int DEFAULT_LIMIT_HEIGHT = 100;
	private int limitWidth = DEFAULT_LIMIT_WIDTH;
	private int limitHeight = DEFAULT_LIMIT_HEIGHT;
	private Boolean isContinuePlay;

	/**
	 * Only the play thread reads and advances this counter, and it counts ticks only, so it does
	 * not follow pages the user swipes to; after a swipe the next tick still shows the counter's
	 * page.
	 */
	private AtomicInteger myPosition = new AtomicInteger(0);// 当前滚动到图片位置

	private ProgressBar progressBar;
	/** 图片的scaleType方式 **/
	private ImageView.ScaleType scaleType;

	/** 当前自动播放的间隔时间>= **/
	private int autoPlayInterval = 3000;
	/** 是否开启自动播放 **/
	private Boolean autoPlay = false;
	/** 当前自动播放线程 **/
	private volatile Thread playThread;
	/** 分离时停止了自动播放线程, 重新附加时再开启 **/
	private boolean restartOnAttach;

	/**
	 * Bound to the looper of the thread that constructs the view, so the play thread never touches
	 * the ViewPager directly; msg.what carries the page index to show.
	 */
	private final Handler viewHandler = new Handler() {

		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	public SlidingImageGroupForQuestion(Context context) {
		super(context);
	}

	public SlidingImageGroupForQuestion(Context context, AttributeSet attrs) {
		// Only this constructor adds the loading progress bar; the one-argument constructor leaves
		// the group empty until setImagesInfo inflates the pager.
		super(context, attrs);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
		progressBar = new ProgressBar(context);
		addView(progressBar, lp);
	}

	/**
	 * Must run before setAutoPlayInterval, which reads mUrls; the lists are read by page index, so
	 * non-null descriptions and listeners need an entry for every url.
	 */
	public void setImagesInfo(Context context, List<String> mUrls,
			List<String> descripions, List<OnClickListener> listenrs,
			String dirPath) {
		removeView(progressBar);
		this.mUrls = mUrls;
		this.mDescriptions = descripions;
		this.mClickListeners = listenrs;
		this.mImgDirPath = dirPath;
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
		// With fewer than two images no thread starts, though autoPlay is still set. Each call
		// stores a new thread in playThread, so an earlier thread fails its loop check and ends
		// after its current sleep.
		if (this.mUrls.size() > 1) {
			playThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs until setAutoPlay(false) or until the view is detached from its window.
					// While isContinuePlay is false, the loop keeps
					// sleeping but neither shows nor advances a page.
					while (autoPlay && playThread == Thread.currentThread()) {
						if (isContinuePlay) {
							// The counter is posted before it is advanced, so the first tick shows
							// the page the counter already holds.
							viewHandler.sendEmptyMessage(myPosition.get());
							autoPlay();
						}
						try {
							Thread.sleep(autoPlayInterval);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			playThread.start();
		}
	}

	/** 处理自动切换到下一图片(此处处理世界循环) **/
	private void autoPlay() {
		myPosition.incrementAndGet();
		if (myPosition.get() > (mUrls.size() - 1)) {
			myPosition.getAndAdd(-mUrls.size());
		}
	}

	private void initInnerViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this group attaches the layout's children to it, so the lookups below
		// find them.
		inflater.inflate(R.layout.ex_sliding_image_group, this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mDescTV = (TextView) findViewById(R.id.description);
		mDescTV.setVisibility(View.GONE);
		if (mDescriptions != null) {
			setDesc(0);
		}
		mViewPager.setAdapter(new ImgAdapter(mUrls, context));
		// The indicator reports page changes through this listener, which keeps the description
		// text in step with the visible page.
		CirclePageIndicator.ExtraListener mExtraListener = new CirclePageIndicator.ExtraListener() {
			@Override
			public void PageChanged(int position) {
				if (mDescriptions != null) {
					setDesc(position);
				}
			}
		};
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager, mExtraListener);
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
				// Returning false lets the ViewPager still receive the touch, so swiping works
				// while the flag holds auto-play.
				return false;
			}
		});
	}

	private void setDesc(int position) {
		// An empty description list blanks the text; otherwise position must be a valid index into
		// it.
		if (mDescriptions.size() > 0) {
			mDescTV.setText(mDescriptions.get(position));
		} else {
			mDescTV.setText("");
		}
	}

	/**
	 * 设置图片的缩放大小，默认为100px,100px
	 * 
	 * @param limitWidth
	 * @param limitHeight
	 */
	public void setLimitLength(int limitWidth, int limitHeight) {
		// These limits are read only when a page is instantiated, so new values apply to pages
		// created after this call.
		this.limitWidth = limitWidth;
		this.limitHeight = limitHeight;
	}

	/**
	 * 设置图片的scaleType方式
	 * 
	 * @param scaleType
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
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
		if (restartOnAttach) {
			restartOnAttach = false;
			if (autoPlay) {
				// A thread is restarted only if detaching stopped one and auto-play is still on;
				// the stored interval is reused.
				setAutoPlayInterval(autoPlayInterval);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// playThread is copied and cleared first so the loop condition fails; the interrupt then
		// wakes the thread from its sleep, so it ends at once instead of after a full interval.
		Thread t = playThread;
		if (t != null) {
			restartOnAttach = true;
			playThread = null;
			t.interrupt();
		}
	}

	// ////////////////////////////////////////////////////////////////
	// Adapter
	// ////////////////////////////////////////////////////////////////
	private final class ImgAdapter extends PagerAdapter {
		/**
		 * Each page object is the view itself, which isViewFromObject compares by identity.
		 */
		private Context mContext;
		/** 图片视图缓存列表 **/
		private List<String> imageViewsUrl = null;

		public ImgAdapter(List<String> imagesUrl, Context context) {
			this.imageViewsUrl = imagesUrl;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return imageViewsUrl.size();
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
			ProgressVisibileImageViewForQ pvimg = new ProgressVisibileImageViewForQ(
					mContext);
			String url = mUrls.get(position);
			// Takes the text after the last slash as the file name, so a url ending in /img/a.png
			// gives a.png; a url without a slash is used whole, because lastIndexOf returns -1.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			OnClickListener clickListener = null;
			if (mClickListeners != null)
				clickListener = mClickListeners.get(position);
			pvimg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			pvimg.setImageInfo(url, fileName, mImgDirPath, clickListener,
					limitWidth, limitHeight);
			ViewPager pager = ((ViewPager) container);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// The page is added to the pager here and removed in destroyItem, so the pager holds
			// only the pages it has instantiated.
			pager.addView(pvimg, params);
			return pvimg;
		}
	};
}
