/*
 * Keeps one shared helper, created on first request under the class lock, which callers must bind
 * once with init before it holds a context and its ContentResolver.
 */
package com.ralsarex.mobile72.studywithme.widget.albumsel;

import android.content.ContentResolver;
import android.content.Context;

/**
 * 相册助手（单例），持有读取系统相册所用的ContentResolver
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private Context context;
    private ContentResolver contentResolver;

    private AlbumHelper() {
    }

    /**
     * The class-level lock makes threads racing on the first call all get the same instance.
     */
    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Binds the helper to the application's content resolver; later calls keep the first one.
     */
    public void init(Context context) {
        // The null check makes init idempotent, so calling it again from another screen changes
        // nothing.
        if (this.context == null) {
            this.context = context;
            this.contentResolver = context.getContentResolver();
        }
    }
}
