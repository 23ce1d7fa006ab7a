/*
 * A horizontal pager for guide screens: every child is measured to the layout's own size and laid
 * out side by side, and the scroll offset picks the visible page. A horizontal drag past the touch
 * slop is taken from the children and followed in onTouchEvent. On release the layout settles
 * through snapToScreen, whose Scroller animation is driven from computeScroll. A left fling from
 * the last page calls doWhenFinish instead.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页：子View横向排成一页一屏，左右滑动翻页。
 * Each page change is reported with OnViewChange; swiping on past the last page calls
 * doWhenFinish.
 */
public class GuideScrollLayout extends ViewGroup {

    public interface GuideScrollChangeListener {
        void OnViewChange(int position);

        void doWhenFinish();
    }

    /**
     * The fling threshold in pixels per second, compared with the velocity computed over 1000 ms
     * on release.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private GuideScrollChangeListener listener;
    private int currentScreen;
    private float lastMotionX;
    private float downX;
    private boolean dragging;

    public GuideScrollLayout(Context context) {
        this(context, null);
    }

    public GuideScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(GuideScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Children get the layout's own measure specs, so with an exact size each page fills
            // the view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
        // Restores the scroll for currentScreen after every layout; page 2 at width 1080 sits at
        // scrollX 2160.
        scrollTo(currentScreen * getWidth(), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                downX = ev.getX();
                // Touching down while a snap is still running takes the gesture at once, so the
                // moving page can be caught.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Once this is true the children get a cancel and later events go to onTouchEvent.
        // lastMotionX and downX are recorded here because onTouchEvent may never see the down
        // event.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastMotionX - x);
                lastMotionX = x;
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                // Clamped between the first and the last page, so dragging never shows space
                // beyond either end.
                int target = Math.max(0, Math.min(maxX, getScrollX() + dx));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                int last = getChildCount() - 1;
                // Negative velocity means the finger moved left. This case is checked first: on
                // the last page a fast left swipe longer than the slop ends the guide and leaves
                // the scroll where it is.
                if (velocityX < -SNAP_VELOCITY && currentScreen == last
                        && downX - x > touchSlop) {
                    if (listener != null) {
                        listener.doWhenFinish();
                    }
                } else if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < last) {
                    snapToScreen(currentScreen + 1);
                } else {
                    // Without a fling the nearest page wins: at width 1080, scrollX 1700 gives
                    // (1700 + 540) / 1080 = 2 and scrollX 1500 gives 1.
                    snapToScreen(getWidth() == 0 ? 0
                            : (getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToScreen(int whichScreen) {
        // Clamped to an existing page, so an index of -1 or one past the end stays at the edge.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration equals the distance in milliseconds: 540 px takes 540 ms, and a zero
        // distance ends at once.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        // The listener hears only real page changes, not a snap back to the same page.
        if (whichScreen != currentScreen) {
            currentScreen = whichScreen;
            if (listener != null) {
                listener.OnViewChange(currentScreen);
            }
        }
    }
}
