/*
 * Loads images from URIs into ImageViews through one shared, lazily created loader with memory and
 * disk caching on, and offers cache clearing and disk-cache lookup. Public display methods forward
 * to private show methods. Each show method picks a display config: most configs are static fields
 * built once on first use with a loading drawable, a failure drawable and RGB_565, while the
 * default-image and mask paths build a fresh config and their own callback on every call. Each
 * method that touches the loader first creates it if it is null, so any method can be the first
 * one called.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.lib.bitmap.BitmapCommonUtils;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;

import java.io.File;

public class ImageUtils {

	// 与本包中的 BitmapUtils 同名，故使用全限定名
	private static com.ralsarex.lib.BitmapUtils bitmapUtils = null;

	/**
	 * Each config stays null until its show method first needs it, and is then reused for every
	 * later call, so changing a drawable here affects every view shown through that path
	 * afterwards.
	 */
	private static BitmapDisplayConfig optionConfig = null;
	private static BitmapDisplayConfig avatarConfig = null;
	private static BitmapDisplayConfig albumConfig = null;
	/**
	 * Used only by displayWebImage2. Unlike albumConfig, it also caps the decoded size at the
	 * screen size passed through scaleDown(3).
	 */
	private static BitmapDisplayConfig albumConfig2 = null;
	private static BitmapDisplayConfig albumNoDefaultConfig = null;
	private static BitmapDisplayConfig imagePagerConfig = null;
	private static BitmapDisplayConfig albumConfig_teach = null;
	/**
	 * Shared by showAppPhoto and showAppGreyPhoto. Both build identical settings, so it does not
	 * matter which of them creates it.
	 */
	private static BitmapDisplayConfig appConfig = null;

	public static void displayAvatar(String url, ImageView imageView) {
		showAvatarPhoto(imageView, url, null);

	}

	public static void displayAvatar(String url, ImageView imageView,
			int roleType) {

		showAvatarPhoto(imageView, url, null);
	}

	public static void displayWebImage(String url, ImageView imageView) {
		showAlbumPhoto(imageView, url, null);
	}

	public static void displayWebImage(String url, ImageView imageView,
			BitmapLoadCallBack<ImageView> callBack) {
		showAlbumPhoto(imageView, url, callBack);
	}

	/**
	 * The FIT_XY scale type is applied only to the view passed on the call that creates
	 * albumConfig2; later calls leave the view's scale type as it is.
	 */
	public static void displayWebImage2(String url, ImageView imageView,
			BitmapLoadCallBack<ImageView> callBack) {
		Context context = BaseApplication.getInstance();
		// Memory and disk caching are switched on only here, at creation; every later call reuses
		// the same loader and its caches.
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			// 启用内存缓存
			bitmapUtils.configMemoryCacheEnabled(true);
			// 启用sdcard缓存
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (albumConfig2 == null) {
			albumConfig2 = new BitmapDisplayConfig();
			Resources res = context.getResources();
			albumConfig2.setBitmapMaxSize(BitmapCommonUtils
					.getScreenSize(context).scaleDown(3));
			// 设置加载过程中显示的图片
			albumConfig2.setLoadingDrawable(res
					.getDrawable(R.drawable.album_default));
			// 设置加载失败时显示的图片
			albumConfig2.setLoadFailedDrawable(res
					.getDrawable(R.drawable.default_fail_image));
			albumConfig2.setBitmapConfig(Bitmap.Config.RGB_565);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		bitmapUtils.display(imageView, url, albumConfig2, callBack);
	}

	/**
	 * defaultDrawable is a resource id. It is shown only if loading fails, because the config
	 * built for this path sets no failure drawable.
	 */
	public static void displayWebImage(String url, ImageView imageView,
			int defaultDrawable) {
		showAlbumPhotoWithDefault(imageView, url, defaultDrawable);
	}

	/**
	 * The type parameter lets the callback receive the caller's concrete ImageView subclass
	 * instead of a plain ImageView.
	 */
	public static <T extends ImageView> void displayImagePager(String url,
			T imageView, BitmapLoadCallBack<T> callBack) {
		showImagerPager(imageView, url, callBack);
	}

	public static void displayPhoto(String url, ImageView imageView,
			BitmapLoadCallBack<ImageView> callBack) {
		showOptionPhoto(imageView, url, callBack);
	}

	public static void displayPhoto(String url, ImageView imageView) {
		showOptionPhoto(imageView, url, null);
	}

	public static void displayAppIcon(String url, ImageView imageView) {
		showAppPhoto(imageView, url, null);
	}

	public static void displayAppGreyIcon(String url, ImageView imageView) {
		showAppGreyPhoto(imageView, url);
	}

	/**
	 * Passes 0, which makes the failure branch of showMaskPhotoWithDefault fall back to
	 * default_fail_image.
	 */
	public static void displayMaskWebImage(String url, MaskImage imageView) {
		showMaskPhotoWithDefault(imageView, url, 0);
	}

	public static void displayMaskWebImage(String url, MaskImage imageView,
			int failedResource) {
		showMaskPhotoWithDefault(imageView, url, failedResource);
	}

	/**
	 * Shows default_image_bg while loading and default_fail_image on failure, and decodes to
	 * RGB_565.
	 */
	private static void showOptionPhoto(ImageView imageView, String uriString,
			BitmapLoadCallBack<ImageView> callBack) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		
		if (optionConfig == null) {
			optionConfig = new BitmapDisplayConfig();
			Resources res = context.getResources();
			optionConfig.setLoadingDrawable(res
					.getDrawable(R.drawable.default_image_bg));
			// 设置加载失败时显示的图片
			optionConfig.setLoadFailedDrawable(res
					.getDrawable(R.drawable.default_fail_image));
			optionConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		}
		bitmapUtils.display(imageView, uriString, optionConfig, callBack);
	}

	private static void showAppPhoto(ImageView imageView, String uriString,
			BitmapLoadCallBack<ImageView> callBack) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (appConfig == null) {
			appConfig = new BitmapDisplayConfig();
			Resources res = context.getResources();
			appConfig.setLoadingDrawable(res
					.getDrawable(R.drawable.default_image_bg));
			// 设置加载失败时显示的图片
			appConfig.setLoadFailedDrawable(res
					.getDrawable(R.drawable.application_default));
			appConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		}

		bitmapUtils.display(imageView, uriString, appConfig, callBack);
	}

	/**
	 * Builds a fresh callback on each call. A loaded bitmap goes through the same-package
	 * BitmapUtils.convertGreyImg before it is shown. On failure, the view gets whatever drawable
	 * the loader passes back.
	 */
	private static void showAppGreyPhoto(ImageView imageView, String uriString) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (appConfig == null) {
			appConfig = new BitmapDisplayConfig();
			Resources res = context.getResources();

			appConfig.setLoadingDrawable(res
					.getDrawable(R.drawable.default_image_bg));
			// 设置加载失败时显示的图片
			appConfig.setLoadFailedDrawable(res
					.getDrawable(R.drawable.application_default));
			appConfig.setBitmapConfig(Bitmap.Config.RGB_565);

		}

		// 加载完成后显示为灰度图
		BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(BitmapUtils.convertGreyImg(bitmap));

			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				container.setImageDrawable(drawable);
			}

		};

		bitmapUtils.display(imageView, uriString, appConfig, callBack);
	}

	/**
	 * The same default_avatar drawable serves as both the loading and the failure image, so a
	 * missing avatar looks the same as one still loading.
	 */
	private static void showAvatarPhoto(ImageView imageView, String uriString,
			BitmapLoadCallBack<ImageView> callBack) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (avatarConfig == null) {
			avatarConfig = new BitmapDisplayConfig();
			Resources res = context.getResources();
			avatarConfig.setLoadingDrawable(res
					.getDrawable(R.drawable.default_avatar));
			// 设置加载失败时显示的图片
			avatarConfig.setLoadFailedDrawable(res
					.getDrawable(R.drawable.default_avatar));
			avatarConfig.setBitmapConfig(Bitmap.Config.RGB_565);

		}

		bitmapUtils.display(imageView, uriString, avatarConfig, callBack);
	}

	private static void showAlbumPhoto(ImageView imageView, String uriString,
			BitmapLoadCallBack<ImageView> callBack) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (albumConfig == null) {
			albumConfig = new BitmapDisplayConfig();
			Resources res = context.getResources();
			// 设置加载过程中显示的图片
			albumConfig.setLoadingDrawable(res
					.getDrawable(R.drawable.album_default));
			// 设置加载失败时显示的图片
			albumConfig.setLoadFailedDrawable(res
					.getDrawable(R.drawable.default_fail_image));
			albumConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		}

		bitmapUtils.display(imageView, uriString, albumConfig, callBack);
	}

	/**
	 * 不带默认图
	 * 
	 * @param imageView
	 * @param uriString
	 * @param callBack
	 */
	public static void showAlbumPhoto2(ImageView imageView, String uriString,
			BitmapLoadCallBack<ImageView> callBack) {
		// Uses its own albumNoDefaultConfig, so its empty drawables do not reach showAlbumPhoto.
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (albumNoDefaultConfig == null) {
			albumNoDefaultConfig = new BitmapDisplayConfig();
			context.getResources();
			// 设置加载过程中显示的图片
			albumNoDefaultConfig.setLoadingDrawable(null);
			// 设置加载失败时显示的图片
			albumNoDefaultConfig.setLoadFailedDrawable(null);
			albumNoDefaultConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		}

		bitmapUtils.display(imageView, uriString, albumNoDefaultConfig, callBack);
	}

	/**
	 * A new config is built on every call because defaultDrawable varies per caller. The callback
	 * decides the final look: a loaded bitmap is stretched with FIT_XY, while a failure shows the
	 * given resource with CENTER_INSIDE, so for example a failed load keeps a small placeholder
	 * icon unstretched.
	 */
	private static void showAlbumPhotoWithDefault(ImageView imageView,
			String uriString, int defaultDrawable) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		BitmapDisplayConfig tempConfig = new BitmapDisplayConfig();
		Resources res = context.getResources();
		// 设置加载过程中显示的图片
		tempConfig.setLoadingDrawable(res.getDrawable(R.drawable.loading_image));
		tempConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// Copied into a final local so that the anonymous callback can capture it.
		final int defualtId = defaultDrawable;
		bitmapUtils.display(imageView, uriString, tempConfig,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// container is the imageView handed to display, so the cast matches the
						// view the caller passed in.
						ImageView mImageView = ((ImageView) container);
						mImageView.setImageBitmap(bitmap);
						mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						ImageView mImageView = ((ImageView) container);
						mImageView.setImageResource(defualtId);
						mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

					}
				});

	}

	/**
	 * The effect stays off while the loading drawable shows, and both outcomes switch it back on.
	 * failedResource is used when it is positive; otherwise default_fail_image is shown.
	 */
	private static void showMaskPhotoWithDefault(MaskImage imageView,
			String uriString, final int failedResource) {
		Context context = BaseApplication.getInstance();
		Resources res = context.getResources();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		BitmapDisplayConfig tempConfig = new BitmapDisplayConfig();
		// 设置加载过程中显示的图片
		tempConfig.setLoadingDrawable(res
				.getDrawable(R.drawable.loading_image_xh));
		tempConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// With the effect off, MaskImage draws the loading placeholder as a plain ImageView
		// instead of trying to mask it.
		imageView.setEffectSwitch(false);
		bitmapUtils.display(imageView, uriString, tempConfig,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						MaskImage mImageView = ((MaskImage) container);
						// Switched on before setImageBitmap, so the scale that setImageBitmap
						// computes is applied by the masked onDraw.
						mImageView.setEffectSwitch(true);
						mImageView.setImageBitmap(bitmap);

					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						MaskImage mImageView = ((MaskImage) container);
						mImageView.setEffectSwitch(true);
						// Valid resource ids are positive, so the 0 passed by the two-argument
						// displayMaskWebImage takes the else branch.
						if (failedResource > 0) {
							mImageView.setImageResource(failedResource);
						} else {
							mImageView
									.setImageResource(R.drawable.default_fail_image);
						}

					}
				});

	}

	private static <T extends ImageView> void showImagerPager(T imageView,
			String uriString, BitmapLoadCallBack<T> callBack) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (imagePagerConfig == null) {
			imagePagerConfig = new BitmapDisplayConfig();
			Resources res = context.getResources();
			// 设置加载过程中显示的图片
			imagePagerConfig.setLoadingDrawable(res
					.getDrawable(R.drawable.loading_image));
			// 设置加载失败时显示的图片
			imagePagerConfig.setLoadFailedDrawable(res
					.getDrawable(R.drawable.default_fail_image));
			imagePagerConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		}

		bitmapUtils.display(imageView, uriString, imagePagerConfig, callBack);
	}

	private static void deleteSingleCache(String uriString) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		bitmapUtils.clearCache(uriString);
	}

	/**
	 * Drops the cached entries for the small, middle and large avatar URLs built from the same id,
	 * one clearCache call each.
	 */
	public static void clearSingleCache(long id) {
		deleteSingleCache(AvatarUrlUtils.getSmallAvatarUrl(id));

		deleteSingleCache(AvatarUrlUtils.getMiddleAvatarUrl(id));

		deleteSingleCache(AvatarUrlUtils.getLargeAvatarUrl(id));
	}

	/**
	 * 清除内存缓存
	 */
	public static void clearMemoryCache() {
		// Creates the loader if needed just so that clearMemoryCache has an instance to act on,
		// even if nothing has been displayed yet.
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(BaseApplication.getInstance());
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		bitmapUtils.clearMemoryCache();
	}

	/**
	 * 清除硬盘缓存
	 */
	public static void clearDiskCache() {
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(BaseApplication.getInstance());
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		bitmapUtils.clearDiskCache();
	}

	/**
	 * Returns the absolute path of the cached file, or an empty string when there is no cache
	 * entry or its file no longer exists on disk.
	 */
	public static String getDiskFile(String uriString) {
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(BaseApplication.getInstance());
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		File file = bitmapUtils.getBitmapFileFromDiskCache(uriString);
		if (file != null && file.exists()) {
			return file.getAbsolutePath();
		}
		return "";
	}

	public static void displayTeachImage(String url, ImageView imageView) {
		showTeachBookPhoto(imageView, url, null);
	}

	/**
	 * Shows subject_default1 while loading and default_teach on failure.
	 */
	private static void showTeachBookPhoto(ImageView imageView,
			String uriString, BitmapLoadCallBack<ImageView> callBack) {
		Context context = BaseApplication.getInstance();
		if (bitmapUtils == null) {
			bitmapUtils = new com.ralsarex.lib.BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
		}
		if (albumConfig_teach == null) {
			albumConfig_teach = new BitmapDisplayConfig();
			Resources res = context.getResources();
			albumConfig_teach.setLoadingDrawable(res
					.getDrawable(R.drawable.subject_default1));
			// 设置加载失败时显示的图片
			albumConfig_teach.setLoadFailedDrawable(res
					.getDrawable(R.drawable.default_teach));
			albumConfig_teach.setBitmapConfig(Bitmap.Config.RGB_565);
		}

		bitmapUtils.display(imageView, uriString, albumConfig_teach, callBack);
	}
}
