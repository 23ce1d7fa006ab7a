/*
 * Shows web images in ImageViews through the Universal Image Loader singleton, using one shared
 * set of display options. ImageLoader.init must run before the first displayImage call.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil {
    static ImageLoader sImageLoader = ImageLoader.getInstance();

    /**
     * Uses a loading placeholder, a fail image for empty or failed URLs, and memory and disk
     * caching. RGB_565 uses two bytes per pixel and drops alpha.
     */
    public static final DisplayImageOptions DISYPLAY_OPTION_WEB_IMAGE = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.banner_loading)
            .showImageForEmptyUri(R.drawable.default_fail_image)
            .showImageOnFail(R.drawable.default_fail_image).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public static void displayWebImage(String strUrl, ImageView ivShow) {
        sImageLoader.displayImage(strUrl, ivShow, DISYPLAY_OPTION_WEB_IMAGE);
    }
}
