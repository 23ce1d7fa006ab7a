/*
 * Holds an immutable pair of pixel dimensions, used as decode limits and screen measures.
 */
package com.ralsarex.lib.bitmap;

/**
 * A width and height in pixels.
 */
public class BitmapSize {

    private final int mWidth;
    private final int mHeight;

    public BitmapSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * This size divided by the factor.
     */
    public BitmapSize scaleDown(int factor) {
        // Integer division truncates each side: 1080x1921 with factor 2 gives 540x960, and a
        // factor of 0 throws ArithmeticException.
        return new BitmapSize(mWidth / factor, mHeight / factor);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
