/*
 * Reads the display's current width and height in pixels, which swap when the screen rotates, and
 * returns them as a BitmapSize.
 */
package com.ralsarex.lib.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for sizing bitmaps.
 */
public class BitmapCommonUtils {

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }
}
