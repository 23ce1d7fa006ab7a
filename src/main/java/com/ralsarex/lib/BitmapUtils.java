/*
 * Wraps the process-wide Universal Image Loader so callers can load an image into any view and
 * learn the outcome through a BitmapLoadCallBack. display turns a BitmapDisplayConfig into loader
 * options and maps local paths to file URIs. It sends the loaded bitmap (through a custom
 * displayer) and the start and failure events (through a listener) to one callback. The
 * per-instance cache switches only shape the options of later display calls, while the clear and
 * lookup methods act on the caches shared by all instances. setDrawable and setBitmap decide where
 * an image lands: an ImageView's image, or any other view's background.
 */
package com.ralsarex.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.BitmapSize;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;

import java.io.File;

/**
 * Loads images from URLs (or local paths) into views, with a memory and a disk cache. It runs on
 * the Universal Image Loader that the application has set up; the loader's caches are shared by
 * every instance. display must be called on the main thread.
 */
public class BitmapUtils {

    /**
     * Used only to reach Resources when a bitmap becomes a BitmapDrawable background.
     */
    private Context mContext;
    /**
     * Read when display builds its options, so changing either switch affects only later display
     * calls, not loads already running.
     */
    private boolean mMemoryCacheEnabled = true;
    private boolean mDiskCacheEnabled = true;

    public BitmapUtils(Context context) {
        mContext = context;
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        mMemoryCacheEnabled = enabled;
    }

    public void configDiskCacheEnabled(boolean enabled) {
        mDiskCacheEnabled = enabled;
    }

    /**
     * Shows the config's loading drawable at once, then the image when it has loaded. A callback
     * takes over showing the result (see BitmapLoadCallBack); with none, the bitmap, or the
     * load-failed drawable, is set on the view (an ImageView's image, else the background). A
     * later display on the same view replaces this one.
     */
    public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        // With no callback, DefaultCallBack puts the result on the view itself.
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultCallBack<T>();
        // An empty or null uri never reaches the loader; config must still be non-null because its
        // failure drawable is read here.
        if (TextUtils.isEmpty(uri)) {
            // Cancels any load still pending for this view, so a late result cannot overwrite the
            // failure drawable set just below.
            ImageLoader.getInstance().cancelDisplayTask(new ContainerAware(container));
            // Reported synchronously, inside display, with the uri exactly as given.
            cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(config.getLoadingDrawable())
                .cacheInMemory(mMemoryCacheEnabled)
                .cacheOnDisk(mDiskCacheEnabled)
                .bitmapConfig(config.getBitmapConfig())
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        // The loader calls this instead of putting the bitmap into the view, so
                        // only the callback decides how it is shown. Any source other than the two
                        // caches, such as the network, counts as URI.
                        BitmapLoadFrom from;
                        if (loadedFrom == LoadedFrom.MEMORY_CACHE) {
                            from = BitmapLoadFrom.MEMORY_CACHE;
                        } else if (loadedFrom == LoadedFrom.DISC_CACHE) {
                            from = BitmapLoadFrom.DISK_CACHE;
                        } else {
                            from = BitmapLoadFrom.URI;
                        }
                        cb.onLoadCompleted(container, uri, bitmap, config, from);
                    }
                })
                .build();
        // With no maximum, targetSize stays null and the loader sizes the decode from the view.
        BitmapSize maxSize = config.getBitmapMaxSize();
        ImageSize targetSize = maxSize == null ? null : new ImageSize(maxSize.getWidth(), maxSize.getHeight());
        // Universal Image Loader wants a scheme for local files
        String loaderUri = uri.startsWith("/") ? "file://" + uri : uri;
        // The final null means no progress listener. A cancelled load reaches neither callback
        // method, because SimpleImageLoadingListener's cancel hook does nothing.
        ImageLoader.getInstance().displayImage(loaderUri, new ContainerAware(container), options, targetSize,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        cb.onLoadStarted(container, uri, config);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The loader's FailReason is dropped; the callback only gets the config's
                        // failure drawable.
                        cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                    }
                }, null);
    }

    /**
     * Drops the image of this URL from both caches.
     */
    public void clearCache(String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        // Uses the same path-to-file-URI mapping as display so the cache keys match; a null uri
        // passes through unchanged.
        String loaderUri = uri != null && uri.startsWith("/") ? "file://" + uri : uri;
        MemoryCacheUtils.removeFromCache(loaderUri, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(loaderUri, loader.getDiskCache());
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * The disk cache's file of this URL, or null when it is not cached.
     */
    public File getBitmapFileFromDiskCache(String uri) {
        String loaderUri = uri != null && uri.startsWith("/") ? "file://" + uri : uri;
        return DiskCacheUtils.findInCache(loaderUri, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * A null drawable clears an ImageView's image or removes the background.
     */
    private void setDrawable(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private void setBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            // Wrapping with the context's resources lets the drawable scale for the screen
            // density.
            view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    /**
     * Shows the result on the view itself, used when display is given no callback.
     */
    private class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {

        @Override
        public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom from) {
            setBitmap(container, bitmap);
        }

        @Override
        public void onLoadFailed(T container, String uri, Drawable drawable) {
            // The drawable may be null, which clears whatever the view showed.
            setDrawable(container, drawable);
        }
    }

    /**
     * Lets the loader put the loading drawable on any view: an ImageView's image, else the
     * background. Bitmaps go through the displayer, that is, the callback.
     */
    private class ContainerAware extends ViewAware {

        /**
         * The loader calls setImageDrawableInto for the loading drawable set by
         * showImageOnLoading.
         */
        ContainerAware(View view) {
            super(view);
        }

        @Override
        protected void setImageDrawableInto(Drawable drawable, View view) {
            setDrawable(view, drawable);
        }

        @Override
        protected void setImageBitmapInto(Bitmap bitmap, View view) {
            setBitmap(view, bitmap);
        }
    }
}
