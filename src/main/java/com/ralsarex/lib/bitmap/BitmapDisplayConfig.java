/*
 * Holds the settings BitmapUtils.display reads for each call: the two drawables, the pixel format
 * and the decode size limit.
 */
package com.ralsarex.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * How BitmapUtils shows one image: the drawable while it loads, the drawable when it fails, the
 * pixel format and the largest size it is decoded at (null: the view's size).
 */
public class BitmapDisplayConfig {

    private Drawable mLoadingDrawable;
    /**
     * Also passed to BitmapLoadCallBack.onLoadFailed, both for an empty uri and for a failed load.
     */
    private Drawable mLoadFailedDrawable;
    /**
     * ARGB_8888 by default, four bytes per pixel; the value goes straight into the loader's
     * bitmapConfig option.
     */
    private Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * Null by default, so display passes no target size and the loader sizes the decode from the
     * view.
     */
    private BitmapSize mBitmapMaxSize;

    public Drawable getLoadingDrawable() {
        return mLoadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        mLoadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return mLoadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        mLoadFailedDrawable = loadFailedDrawable;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        mBitmapConfig = bitmapConfig;
    }

    public BitmapSize getBitmapMaxSize() {
        return mBitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        mBitmapMaxSize = bitmapMaxSize;
    }
}
