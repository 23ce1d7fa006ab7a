/*
 * Lets the user reorder a grid by dragging cells, while the adapter does the actual moves.
 * dispatchTouchEvent sees every touch first. A press on a cell arms a long-press timer. A move
 * past the touch slop either cancels that timer or, in edit mode, starts the drag at once. Once
 * mDragPosition holds a position, every later event of the gesture goes to onDragTouch instead of
 * the grid; it asks the adapter to swap cells under the finger, and dispatchDraw paints a snapshot
 * of the picked cell there. Only stopDrag sets mDragPosition back to INVALID_POSITION.
 */
package com.ralsarex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose cells can be moved by dragging while dragging is on. A long press on a cell
 * (or, in edit mode, any press that moves) picks it up: the adapter hides that cell and a copy
 * follows the finger; each time the copy passes over another cell the adapter swaps the two;
 * lifting the finger shows the hidden cell again.
 */
public class DragGridView extends GridView {

    /** What the adapter of a DragGridView does for a drag. */
    public static interface DragGridBaseAdapter {
        /** Moves the item at oldPosition to newPosition and the other one back. */
        void swapView(int oldPosition, int newPosition);

        /** Draws the item at position as an empty space. */
        void hideView(int position);

        /** Draws the hidden item again. */
        void showHideView();

        /** Shows or hides the items' delete marks. */
        void showX(boolean show);
    }

    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean mIsDrag;
    private boolean mIsEdit;

    private int mDownX;
    private int mDownY;
    private int mDownPosition = INVALID_POSITION;
    /** The position of the dragged item now, or INVALID_POSITION when nothing is dragged. */
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    /** Where the finger holds the copy, relative to its top left corner. */
    private int mOffsetX;
    private int mOffsetY;
    private int mTouchX;
    private int mTouchY;

    /**
     * Posted on a press over a cell; if it runs before the finger lifts or moves past the slop,
     * the long press picks the cell up.
     */
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Lets a long press pick up a cell. */
    public void setIsDrag(boolean isDrag) {
        mIsDrag = isDrag;
        // Turning dragging off also drops a pending long press and ends a drag in progress,
        // showing the hidden cell again.
        if (!isDrag) {
            removeCallbacks(mLongPress);
            stopDrag();
        }
    }

    /** In edit mode a press that moves picks up the cell at once, with no long press. */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mTouchX = x;
                mTouchY = y;
                // INVALID_POSITION here, such as a press between cells or past the last one, means
                // nothing can be picked up during this gesture.
                mDownPosition = pointToPosition(x, y);
                if (mIsDrag && mDownPosition != INVALID_POSITION) {
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchX = x;
                mTouchY = y;
                // Checked only before a drag. Outside edit mode, a gesture that has moved past the
                // slop can no longer become a drag, because the long press is removed; in edit
                // mode the same move starts the drag instead.
                if (mDragPosition == INVALID_POSITION
                        && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    removeCallbacks(mLongPress);
                    if (mIsDrag && mIsEdit && mDownPosition != INVALID_POSITION) {
                        startDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                break;
        }
        // While dragging, the grid itself gets none of the events, so it neither scrolls nor
        // clicks.
        if (mDragPosition != INVALID_POSITION) {
            onDragTouch(event);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startDrag() {
        // Child indexes count from the first visible cell: with the first visible at 8 and the
        // press on 10, the cell is child 2. A null child, or an adapter without the drag
        // interface, leaves nothing picked up.
        View cell = getChildAt(mDownPosition - getFirstVisiblePosition());
        if (cell == null || !(getAdapter() instanceof DragGridBaseAdapter)) {
            return;
        }
        // createBitmap rejects a zero width or height, so a cell with no size still gets a 1 by 1
        // bitmap.
        mDragBitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()),
                Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(mDragBitmap));
        // A press at x 130 in a cell whose left is 100 gives an offset of 30, and the copy is then
        // drawn at mTouchX minus 30.
        mOffsetX = mDownX - cell.getLeft();
        mOffsetY = mDownY - cell.getTop();
        mDragPosition = mDownPosition;
        // The grid stops handling this touch as a press or a scroll.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        // Sent to super rather than to this class's dispatchTouchEvent, which would route the
        // cancel to onDragTouch and end the drag just started.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        ((DragGridBaseAdapter) getAdapter()).hideView(mDragPosition);
        invalidate();
    }

    private void onDragTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // mTouchX and mTouchY already hold this event's point. Dragging from 2 over 5
                // swaps 2 and 5, then hides 5, where the dragged item now sits; a point between
                // cells keeps the last swap.
                int position = pointToPosition(mTouchX, mTouchY);
                if (position != INVALID_POSITION && position != mDragPosition) {
                    DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
                    adapter.swapView(mDragPosition, position);
                    mDragPosition = position;
                    adapter.hideView(position);
                }
                // Redrawn on every move so the copy follows the finger even when no swap happens.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
    }

    private void stopDrag() {
        if (mDragPosition == INVALID_POSITION) {
            return;
        }
        mDragPosition = INVALID_POSITION;
        // Dropping the bitmap is what stops dispatchDraw from painting the copy.
        mDragBitmap = null;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragGridBaseAdapter) {
            ((DragGridBaseAdapter) adapter).showHideView();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Alpha 200 of 255 makes the copy slightly see-through; it is drawn after the
            // children, so it lies over them.
            mPaint.setAlpha(200);
            canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mPaint);
        }
    }
}
