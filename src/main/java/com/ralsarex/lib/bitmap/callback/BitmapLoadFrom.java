/*
 * Lists where a displayed bitmap was obtained from.
 */
package com.ralsarex.lib.bitmap.callback;

/**
 * Where a displayed bitmap came from.
 */
public enum BitmapLoadFrom {
    /**
     * Any source other than the two caches, such as the network or a file, maps to URI.
     */
    MEMORY_CACHE, DISK_CACHE, URI
}
