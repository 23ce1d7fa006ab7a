/*
 * Loads local pictures at a requested size using a two-thread pool, a shared LRU memory cache and,
 * for each key, a list of waiting requests. A cache hit returns at once on the calling thread.
 * Otherwise the first request for a key starts one decode, later requests for the same key join
 * its list, and when the decode ends all of them are answered together on the main thread. The key
 * includes the size, so one file asked for at two sizes is decoded and cached twice.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在后台线程按目标大小缩小解码，结果放入内存缓存，完成后在主线程回调
 */
public class NativeImageLoader {

    public interface NativeImageCallBack {
        /** Called with the decoded picture (null on failure) when no view was given. */
        void onImageLoader(Bitmap bitmap, String path);

        /** Called with the decoded picture (null on failure) and the view it was loaded for. */
        void onImageLoader(Bitmap bitmap, View view);
    }

    /**
     * Created when the class loads, so the cache and the thread pool last for the whole process.
     */
    private static final NativeImageLoader INSTANCE = new NativeImageLoader();

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * At most two decodes run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    /**
     * Callbacks are posted to the main looper, so they can update views whichever thread made the
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Requests waiting for a decode in progress, by cache key. */
    private final Map<String, List<Request>> pending = new HashMap<String, List<Request>>();

    /**
     * A request holds its view and callback until the decode ends, which keeps them reachable
     * while the decode is pending.
     */
    private static class Request {
        final NativeImageCallBack callBack;
        final View view;
        final String path;

        Request(NativeImageCallBack callBack, View view, String path) {
            this.callBack = callBack;
            this.view = view;
            this.path = path;
        }
    }

    private NativeImageLoader() {
        // maxMemory is the app's heap limit, and an eighth of it is the cache budget in bytes.
        // sizeOf counts in bytes too, so a 256 MB heap allows about 32 MB of bitmaps before the
        // least recently used ones are evicted.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the picture at once when it is cached at this size; otherwise returns null,
     * decodes it in the background and calls back on the main thread.
     */
    public Bitmap loadNativeImage(final String path, NativeImageCallBack callBack, final int width,
            final int height, View view) {
        // The key has the form "a.jpg@200x200".
        final String key = path + "@" + width + "x" + height;
        Bitmap cached = memoryCache.get(key);
        // A hit fires no callback, so the caller must use the returned bitmap.
        if (cached != null) {
            return cached;
        }
        // The lookup and the insert happen under one lock, so two threads asking for the same key
        // start only one decode.
        synchronized (pending) {
            List<Request> waiting = pending.get(key);
            if (waiting != null) {
                waiting.add(new Request(callBack, view, path));
                return null;
            }
            waiting = new ArrayList<Request>();
            waiting.add(new Request(callBack, view, path));
            pending.put(key, waiting);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap != null) {
                    // A failed decode is not cached, so the next request for that key tries again.
                    memoryCache.put(key, bitmap);
                }
                final List<Request> done;
                synchronized (pending) {
                    // The bitmap goes into the cache before the list is removed, so a request that
                    // arrives after this finds it in the cache instead of waiting, unless the
                    // decode failed.
                    done = pending.remove(key);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // done is never null: it holds at least the request that started this
                        // decode, and only this task removes the key.
                        for (Request request : done) {
                            // A request with no callback only fills the cache.
                            if (request.callBack == null) {
                                continue;
                            }
                            // The view overload is used when a view was passed, and the path
                            // overload otherwise.
                            if (request.view != null) {
                                request.callBack.onImageLoader(bitmap, request.view);
                            } else {
                                request.callBack.onImageLoader(bitmap, request.path);
                            }
                        }
                    }
                });
            }
        });
        return null;
    }

    /**
     * Decodes the file, halving its size while it stays at least width x height.
     */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // An undecodable file leaves outWidth at -1, so the loop keeps the sample at 1 and the
        // decode below returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // For 1600x1200 at 300x300 the loop stops at 4 (400x300), because 8 would give 200.
            // The result is not scaled further, so each side can be up to nearly twice the
            // request.
            while (options.outWidth / (sample * 2) >= width
                    && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
