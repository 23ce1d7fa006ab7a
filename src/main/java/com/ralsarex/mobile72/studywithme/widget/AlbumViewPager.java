/*
 * A ViewPager that stands aside while a page image is being dragged. Each page's MatrixImageView
 * must be given getMovingListener. Its startDrag and stopDrag calls set one shared flag that
 * onInterceptTouchEvent reads.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 相册大图翻页：页内图片放大拖动时不翻页
 */
public class AlbumViewPager extends ViewPager {

    /**
     * A single flag for all pages; it holds whatever the last startDrag or stopDrag call set.
     */
    private boolean childMoving;

    private final MatrixImageView.OnMovingListener movingListener =
            new MatrixImageView.OnMovingListener() {
                @Override
                public void startDrag() {
                    childMoving = true;
                }

                @Override
                public void stopDrag() {
                    childMoving = false;
                }
            };

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener each page's MatrixImageView reports its drags to.
     */
    public MatrixImageView.OnMovingListener getMovingListener() {
        return movingListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childMoving) {
            // Not intercepting leaves the gesture with the image, so it pans instead of turning
            // the page.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
