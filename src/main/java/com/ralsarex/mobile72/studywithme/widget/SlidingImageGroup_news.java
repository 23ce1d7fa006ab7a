/*
 * Shows a list of news images in a ViewPager with a circle page indicator, an HTML description
 * line and an empty-state image, and can advance the pages on a timer. The layout is inflated
 * either by the height-taking constructor or by initView, and one of them must run before
 * setImagesInfo, which fills the adapter and wires the indicator. Auto-play is a chain of delayed
 * what-0 messages on viewHandler: each handled message queues the next one and moves to the
 * following page. Page changes reset the delay, detaching from the window removes the pending
 * message, and attaching queues it again.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.widget.indicator.CirclePageIndicator_new;

import java.util.List;

public class SlidingImageGroup_news extends RelativeLayout {

	private ViewPager mViewPager;
	private List<String> mUrls;
	private List<String> mDescriptions;
	private String mImgDirPath;
	private List<View.OnClickListener> mClickListeners;
	private TextView mDescTV;
	private int DEFAULT_LIMIT_WIDTH = 100;
	private int DEFAULT_LIMIT_HEIGHT = 100;
	private int limitWidth = DEFAULT_LIMIT_WIDTH;
	private int limitHeight = DEFAULT_LIMIT_HEIGHT;
	/**
	 * Passed to every page's image view; it stays 0 unless the six-argument setImagesInfo sets it.
	 */
	private int defaultDrawable = 0;

	private ProgressBar progressBar;
	/** 图片的scaleType方式 **/
	private ImageView.ScaleType scaleType;
	/** 当前自动播放的间隔时间>= **/
	private int autoPlayInterval = 3000;
	/** 是否开启自动播放 **/
	private Boolean autoPlay = false;

	/**
	 * Height in pixels that the height-taking constructor gives the pager.
	 */
	private int news_hight = 0;

	private ImageView emptyView;

	/**
	 * Created on the view's thread, so its messages run there; the only message used is what 0.
	 */
	private Handler viewHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (autoPlay) {
				// The next tick is queued before this page changes, so the chain runs on until
				// autoPlay is false or the view is detached. After autoPlay is false, only
				// setAutoPlayInterval starts it again.
				sendEmptyMessageDelayed(0, autoPlayInterval);
				int index = mViewPager.getCurrentItem();

				// Wraps past the last page: with 3 urls, page 2 goes to 0 and page 1 goes to 2.
				index = (index + 1 >= mUrls.size()) ? 0 : (index + 1);

				mViewPager.setCurrentItem(index);
			}
		}
	};

	public SlidingImageGroup_news(Context context) {
		super(context);
	}

	/**
	 * Inflates the layout and sets the pager to full width and the given height, so initView is
	 * not needed after this constructor.
	 */
	public SlidingImageGroup_news(Context context, int news_Higth) {
		super(context);
		news_hight = news_Higth;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ex_sliding_image_group_news, this);
		emptyView = (ImageView) findViewById(R.id.empty_view);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				news_hight));
		mDescTV = (TextView) findViewById(R.id.description);
	}

	/**
	 * Neither this constructor nor the one-argument one inflates anything, so initView must be
	 * called before setImagesInfo or setEmpty.
	 */
	public SlidingImageGroup_news(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * The placeholder drawable is stored before delegating, because the adapter reads it when it
	 * creates pages.
	 */
	public void setImagesInfo(Context context, List<String> mUrls,
			List<String> descripions, List<OnClickListener> listenrs,
			String dirPath, int defaultdrawable) {
		this.defaultDrawable = defaultdrawable;
		setImagesInfo(context, mUrls, descripions, listenrs, dirPath);
	}

	/**
	 * Inflates the layout into the group and looks up the pager, the description and the empty
	 * view that the other methods use.
	 */
	public void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ex_sliding_image_group_news, this);
		emptyView = (ImageView) findViewById(R.id.empty_view);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mDescTV = (TextView) findViewById(R.id.description);
	}

	public void setImagesInfo(Context context, List<String> mUrls,
			List<String> descripions, List<OnClickListener> listenrs,
			String dirPath) {
		removeView(progressBar);
		// The lists are kept by reference and read by page index, so descriptions and listeners
		// need an entry for every url.
		this.mUrls = mUrls;
		this.mDescriptions = descripions;
		this.mClickListeners = listenrs;
		this.mImgDirPath = dirPath;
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
		// Any pending message is removed first so that repeated calls do not start a second chain;
		// with fewer than two urls no tick is queued.
		if (this.mUrls.size() > 1) {

			viewHandler.removeMessages(0);
			viewHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
		}
	}

	private void initInnerViews(Context context) {

		if (mDescriptions != null) {
			// The description for page 0 is set before the adapter is attached, so the text
			// matches the first page.
			setDesc(0);
		}
		mViewPager.setAdapter(new ImgAdapter(mUrls, context));
		CirclePageIndicator_new.ExtraListener mExtraListener = new CirclePageIndicator_new.ExtraListener() {
			@Override
			public void PageChanged(int position) {
				// Each page change, whether from a swipe or a tick, restarts the full delay, but
				// only when descriptions were given.
				if (mDescriptions != null) {
					setDesc(position);
					viewHandler.removeMessages(0);
					viewHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
				}
			}
		};
		CirclePageIndicator_new indicator = (CirclePageIndicator_new) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager, mExtraListener);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				default:
					break;
				}
				return false;
			}
		});
	}

	private void setDesc(int position) {
		if (mDescriptions.size() > 0) {
			// Each description is parsed as HTML before it is shown; an empty list blanks the
			// text.
			mDescTV.setText(Html.fromHtml(mDescriptions.get(position)));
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

	public void setAutoPlay(Boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The chain resumes only when auto-play is still on and there are at least two urls.
		if (autoPlay && mUrls != null && mUrls.size() > 1) {
			viewHandler.removeMessages(0);
			viewHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending message ends the chain, so no tick runs on a detached view.
		viewHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	public void setEmpty(Boolean isEmp) {
		if (isEmp) {
			// emptyView is assigned only when the layout is inflated, so this needs a constructor
			// or initView to have inflated it first.
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);

		}

	}

	// ////////////////////////////////////////////////////////////////
	// Adapter
	// ////////////////////////////////////////////////////////////////
	private final class ImgAdapter extends PagerAdapter {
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
			ProgressVisibileImageView pvimg = new ProgressVisibileImageView(
					mContext);
			String url = mUrls.get(position);
			// The file name is the text after the last slash; a url without a slash is used whole.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			OnClickListener clickListener = null;
			if (mClickListeners != null)
				clickListener = mClickListeners.get(position);
			// The scale type applies only when setScaleType was called before the page was
			// created; otherwise the image view keeps its own default.
			if (scaleType != null) {
				pvimg.setScale(scaleType);

			}
			pvimg.setImageInfo(url, defaultDrawable, fileName, mImgDirPath,
					clickListener, limitWidth, limitHeight);
			ViewPager pager = ((ViewPager) container);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			pager.addView(pvimg, params);
			return pvimg;
		}
	};
}
