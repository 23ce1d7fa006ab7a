/*
 * Defines the hooks BitmapUtils.display calls for one view: load start, completion with its
 * source, and failure.
 */
package com.ralsarex.lib.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralsarex.lib.bitmap.BitmapDisplayConfig;

/**
 * Hears how BitmapUtils.display ends for one view. A callback takes over the display step: it
 * sets the loaded bitmap, or the failure drawable, on the view itself.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    /**
     * Called on the main thread when loading starts; the loading drawable is already shown.
     */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    /**
     * Invoked from the loader's displayer instead of the view being set, so nothing appears unless
     * this method shows the bitmap; from tells which cache, if any, supplied it.
     */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);

    /**
     * drawable is the config's load-failed drawable (may be null).
     */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
