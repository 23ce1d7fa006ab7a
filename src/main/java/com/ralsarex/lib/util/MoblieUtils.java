/*
 * One static check of the external storage state. MEDIA_MOUNTED excludes the read-only mounted
 * state, so a card mounted read-only counts as absent.
 */
package com.ralsarex.lib.util;

import android.os.Environment;

/**
 * Device checks.
 */
public class MoblieUtils {

    /**
     * True when the external storage (SD card) is mounted and writable.
     */
    public static boolean isSdPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
