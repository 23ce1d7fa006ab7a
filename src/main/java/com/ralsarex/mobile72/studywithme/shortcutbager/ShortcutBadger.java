/*
 * with wraps the context in a new instance, and count only writes the badge number to the debug
 * log with the package name.
 */
package com.ralsarex.mobile72.studywithme.shortcutbager;

import android.content.Context;
import android.util.Log;

/**
 * 桌面图标角标（未读数）。
 * Stand-in for the launcher badge: no launcher here shows a badge, so the count is only logged.
 */
public class ShortcutBadger {

    private static final String TAG = "ShortcutBadger";

    private final Context context;

    private ShortcutBadger(Context context) {
        // May be null; count then logs "?" for the package.
        this.context = context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    /**
     * Sets the badge number; 0 clears it.
     */
    public void count(int badgeCount) {
        Log.d(TAG, "badge of " + (context == null ? "?" : context.getPackageName()) + " = "
                + badgeCount);
    }
}
