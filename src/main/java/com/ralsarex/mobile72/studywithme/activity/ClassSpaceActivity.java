/*
 * Hosts a class-space screen whose content is a ChatContactGroupFragment placed into
 * R.id.fragment_layout, and lets the user close it by swiping right. All gesture handling happens
 * in dispatchTouchEvent, before any child view sees the event. ACTION_DOWN records the start point
 * and pointer and resets the two flags. Later moves decide whether the gesture is a horizontal
 * drag or a vertical scroll. ACTION_UP finishes the activity if a horizontal drag covered more
 * than a quarter of the screen width.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.fragment.ChatContactGroupFragment;

public class ClassSpaceActivity extends BaseMainBaseFragmentActivity {
    private static final String TAG = "ClassSpaceActivity";
    private int mTouchSlop;//滑动的距离到达这个值可以让系统判断进行了滑动
    private float mInitialMotionX;//按下时的X坐标
    private float mInitialMotionY;
    private int mActivePointerId;//一个pointerId，用来在非预期情况下管理touch事件。
    /**
     * Set once a move passes the slop horizontally. From then on, every move is swallowed here
     * instead of reaching child views.
     */
    private boolean isHorizontalDragged = false;
    /**
     * Cleared once a gesture scrolls vertically past the slop. The rest of that gesture then
     * passes straight to the children. Each ACTION_DOWN restores it.
     */
    private boolean horizontalDraggedEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_space_layout);
        // The slop is scaled to the display density, so the same finger distance counts as a drag
        // on any screen.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        setTitle("班级空间");
        Fragment ft = ChatContactGroupFragment.newInstance(true);
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        if (ft != null) {
            // Using replace means the container holds only this fragment, whatever it held before.
            transaction.replace(R.id.fragment_layout, ft);
            transaction.commit();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //1.屏蔽边缘滑动
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            // The down event never reaches super, so views in the window do not see an
            // edge-started gesture.
            return false;
        }
        //2.实现右滑关闭当前页面
        boolean dispatchTouchEvent = false;
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                // Both flags are reset on every new gesture, so one gesture's decision never
                // carries into the next.
                isHorizontalDragged = false;
                horizontalDraggedEnable = true;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (!horizontalDraggedEnable) {
                    return super.dispatchTouchEvent(ev);
                }
                if (!isHorizontalDragged) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                    // If the tracked pointer is missing from this event, the move falls through to
                    // the normal dispatch at the end.
                    if (pointerIndex < 0) {
                        break;
                    }
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float dx = Math.abs(x - mInitialMotionX);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float dy = Math.abs(y - mInitialMotionY);
                    LogUtils.v("Moved x to " + x + "," + y + " diff=" + dx + "," + dy);
                    // The move must pass the slop and be more horizontal than vertical. For
                    // example, with a slop of 16, dx=20 and dy=5 starts a drag, while dx=5 and
                    // dy=20 disables dragging for this gesture.
                    if (dx > mTouchSlop && dx > dy) {
                        LogUtils.v("Starting drag!");
                        isHorizontalDragged = true;
                        // Returning true without calling super keeps child views from receiving
                        // this move.
                        return true;
                    }
                    if (dy > mTouchSlop) {
                        horizontalDraggedEnable = false;
                    }
                } else {
                    LogUtils.v("draging!");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isHorizontalDragged) {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                    float lastX = 0;
                    try {
                        // If the pointer index is -1, the exception is caught and lastX stays 0.
                        // The distance is then zero or negative, so the page is not closed.
                        lastX = MotionEventCompat.getX(ev, pointerIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.e("onTouchEvent dixx:" + (mInitialMotionX - lastX));
                    // The threshold uses integer division. On a 1080 px wide screen it is 270, so
                    // a drag from x=100 to x=400 (300 px) closes the page.
                    if ((lastX - mInitialMotionX) > outMetrics.widthPixels / 4) {
                        finish();
                        // A zero enter animation is paired with the platform's slide-out-right
                        // animation, so the page leaves in the direction of the swipe.
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                        isHorizontalDragged = false;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDragged = false;
                break;
        }
        // Every event not consumed above, including an ACTION_UP that does not close the page,
        // reaches the normal view dispatch.
        dispatchTouchEvent = super.dispatchTouchEvent(ev);
        return dispatchTouchEvent;
    }
}
