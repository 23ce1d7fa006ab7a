/*
 * Turns one banner entry from a server JSON object into a slide model that holds a cover image
 * URL, a caption and a click listener. parseFromJson reads advType and hands the nested advinfo
 * object to the matching parser: News, AppData, Video, ResItem or AdvH5. It copies that item's
 * logo URL and title, then wraps the item in one of five nested listener classes. Each listener
 * keeps the Context and item it was built with, and opens a screen for that item when the slider
 * reports a click.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.content.Context;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.activity.Html5CookieActivity;
import com.ralsarex.mobile72.studywithme.activity.MyWebDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.NewHtml5CookieActivity;
import com.ralsarex.mobile72.studywithme.activity.NewsDetailActivity;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.BaseSliderView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Adv implements Serializable {
	private static final long serialVersionUID = 6699551273670968024L;

	/**
	 * 广告封面图url
	 */
	private String coverUrl;
	/**
	 * 广告描述
	 */
	private String coverDescript;
	/**
	 * 广告点击事件
	 */
	private BaseSliderView.OnSliderClickListener coverListener;

	/**
	 * advType is read with optInt, so a missing or non-numeric value becomes 0 and falls into
	 * default. That returns an Adv whose cover URL, caption and listener are all still null,
	 * rather than failing. For example, advType 3 sends advinfo through Video.parseFromJson2, and
	 * the caption comes from the video title. The context given here is kept inside the listener
	 * until the banner is clicked.
	 */
	public static Adv parseFromJson(JSONObject jsonObj, Context context) throws JSONException {
		Adv advertisement = new Adv();
		switch (jsonObj.optInt("advType")) {
		// 新闻
		case 1:
			final News news = News.parseFromJson(jsonObj.optJSONObject("advinfo"));
			advertisement.setCoverUrl(news.getAdvLogoUrl());
			advertisement.setCoverDescript(news.getNewsTitle());
			advertisement.setCoverListener(new NewsClickListener(context, news));
			break;
		// 应用
		case 2:
			final AppData appData = AppData.parseFromJson(jsonObj.optJSONObject("advinfo"));
			advertisement.setCoverUrl(appData.getAdvLogoUrl());
			advertisement.setCoverDescript(appData.getName());
			advertisement.setCoverListener(new ApplicationClickListener(context, appData));
			break;
		// 视频
		case 3:
			final Video video = Video.parseFromJson2(jsonObj.optJSONObject("advinfo"));
			advertisement.setCoverUrl(video.getAdvLogoUrl());
			advertisement.setCoverDescript(video.getTitle());
			advertisement.setCoverListener(new VideoClickListener(context, video));
			break;
		// 资源
		case 4:
			final ResItem resItem = ResItem.parseFromJson2(jsonObj.optJSONObject("advinfo"));
			advertisement.setCoverUrl(resItem.getAdvLogoUrl());
			advertisement.setCoverDescript(resItem.getCourceTitle());
			advertisement.setCoverListener(new ResItemClickListener(context,resItem));
			break;
		// H5页面
		case 5:
			final AdvH5 h5 =AdvH5.parseFromJson(jsonObj.optJSONObject("advinfo"));
			advertisement.setCoverUrl(h5.getAdvLogoUrl());
			advertisement.setCoverDescript(h5.getAdvTitle());
			advertisement.setCoverListener(new H5ClickListener(context,h5));
			break;
		default:
			break;
		}
		return advertisement;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getCoverDescript() {
		return coverDescript;
	}

	public void setCoverDescript(String coverDescript) {
		this.coverDescript = coverDescript;
	}

	public BaseSliderView.OnSliderClickListener getCoverListener() {
		return coverListener;
	}

	public void setCoverListener(BaseSliderView.OnSliderClickListener coverListener) {
		this.coverListener = coverListener;
	}

	/**
	 * Opens the news detail screen for the News captured at parse time. The slider argument is not
	 * used, so the click always opens the same item, whichever view reports it.
	 */
	static class NewsClickListener implements BaseSliderView.OnSliderClickListener {
		private News news;
		private Context context;

		NewsClickListener(Context context, News news) {
			this.news = news;
			this.context = context;
		}

		@Override
		public void onSliderClick(BaseSliderView slider) {
			NewsDetailActivity.startActivity(context, news);
		}

	}

	/**
	 * Opens the web details screen for the parsed AppData, passing the fixed third argument 1.
	 */
	static class ApplicationClickListener implements BaseSliderView.OnSliderClickListener {
		private AppData appData;
		private Context context;

		ApplicationClickListener(Context context, AppData appData) {
			this.appData = appData;
			this.context = context;
		}

		@Override
		public void onSliderClick(BaseSliderView slider) {
			MyWebDetailsActivity.startActivity(context, appData, 1);
		}

	}

	/**
	 * Video banners open the resource details screen with the Video parsed from advinfo.
	 */
	static class VideoClickListener implements BaseSliderView.OnSliderClickListener {
		private Video video;
		private Context context;

		VideoClickListener(Context context, Video video) {
			this.video = video;
			this.context = context;
		}

		@Override
		public void onSliderClick(BaseSliderView slider) {
			ResourceDetailsActivity.startActivity(context, video);
		}

	}
	
	static class ResItemClickListener implements BaseSliderView.OnSliderClickListener{
		private ResItem resItem;
		private Context context;
		ResItemClickListener(Context context, ResItem resItem) {
			this.resItem = resItem;
			this.context = context;
		}

		@Override
		public void onSliderClick(BaseSliderView slider) {
			
			// Only the title is taken from the parsed item; the two ids are the constants 1L and
			// -1L. Every resource banner therefore opens the course detail screen with the same
			// ids and its own title.
			CourseDetailFragActivity.startActivity(context, 1L, -1L, resItem.getCourceTitle());
		}
	}
	
	static class H5ClickListener implements BaseSliderView.OnSliderClickListener{

		private AdvH5 advH5;
		private Context context;
		
		H5ClickListener(Context context,AdvH5 advH5){
			this.advH5=advH5;
			this.context=context;
		}
		@Override
		public void onSliderClick(BaseSliderView slider) {
			// Logs the item's title, URL and logo URL, which is what AdvH5.toString returns.
			LogUtils.d(advH5.toString());
			// authType 0 opens Html5CookieActivity with the URL and title, and 0 is also the value
			// when the JSON had no authType. Any other value opens NewHtml5CookieActivity, which
			// also gets productMark. That branch records an analytics event named fromBanner_ plus
			// the title, so a title Math gives fromBanner_Math.
			if (advH5.getAuthType() == 0) {
				Html5CookieActivity.startActivity(context, advH5.getAdvUrl(), advH5.getAdvTitle());
			} else {
				NewHtml5CookieActivity.startActivity(context, advH5.getAdvUrl(), advH5.getAdvTitle(),advH5.getProductMark());
				MobclickAgent.onEvent(context,"fromBanner_"+advH5.getAdvTitle());
			}
		}


		
	}
}
