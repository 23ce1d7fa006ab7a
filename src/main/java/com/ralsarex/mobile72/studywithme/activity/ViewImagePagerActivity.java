/*
 * Builds the intent that opens the image pager inherited from AppImagePagerActivity, converting a
 * url list into the array extra that the pager reads.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 大图浏览：全屏左右翻看一组网络图片（九宫格图片点开后）。The pager is AppImagePagerActivity's;
 * this entry takes the urls as a list.
 */
public class ViewImagePagerActivity extends AppImagePagerActivity {

	/**
	 * @param urls
	 *            the pictures' urls
	 * @param position
	 *            the picture shown first
	 */
	public static Intent getIntent(Context context, List<String> urls, int position) {
		Intent intent = new Intent(context, ViewImagePagerActivity.class);
		// The array keeps the list's order, so the position indexes the same picture.
		intent.putExtra(IMGURLS, urls.toArray(new String[urls.size()]));
		intent.putExtra(IMGPOSITION, position);
		return intent;
	}
}
