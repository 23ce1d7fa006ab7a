/*
 * Adds pull-to-refresh to a list by handling its own touches and drawing over its children.
 * onTouchEvent tracks a downward pull from the top and moves the state through idle, pull and
 * release. dispatchDraw shifts the rows down by the pull distance and paints the hint band above
 * them. Lifting past one band height calls startRefreshing, which keeps a spinning band on top
 * until completeRefreshing. During a refresh, touches go straight to the list.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.R;

/**
 * 下拉刷新列表。
 * The refresh hint is drawn over the top of the list rather than added as a header view, so item
 * positions are those of the list's own headers and adapter. Pulling down at the top shows
 * "pull"/"release" hints; releasing past the threshold, or calling startRefreshing(), shows the
 * refreshing band and calls OnRefreshListener.onRefresh until completeRefreshing().
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView listView);
    }

    /**
     * In the pull state the finger has dragged less than one band height. In the release state it
     * has dragged at least that far, so lifting refreshes. The refreshing state lasts until
     * completeRefreshing.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * This is the hint band's height in dp, and also the pull distance needed to refresh.
     */
    private static final int BAND_DP = 50;

    private OnRefreshListener onRefreshListener;
    private int state = STATE_IDLE;
    /**
     * Holds the Y where the pull started, or -1 while no pull is being tracked.
     */
    private float downY = -1;
    /**
     * This is half the finger's travel since downY, in pixels. The rows are drawn shifted down by
     * it.
     */
    private float pullDistance;
    private int bandHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Holds the start angle of the spinner's arc, which advances each frame while refreshing.
     */
    private int arcAngle;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding. For example, density 2.75 gives 137.5 + 0.5, so
        // 138.
        bandHeight = (int) (BAND_DP * density + 0.5f);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
        arcPaint.setColor(Color.GRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2 * density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Shows the refreshing band and calls the listener's onRefresh.
     */
    public void startRefreshing() {
        // The state is set before onRefresh runs, so a listener that finishes at once can call
        // completeRefreshing from inside onRefresh.
        state = STATE_REFRESHING;
        pullDistance = 0;
        invalidate();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * Hides the refreshing band.
     */
    public void completeRefreshing() {
        state = STATE_IDLE;
        pullDistance = 0;
        invalidate();
    }

    /**
     * An empty list counts as at the top. Otherwise the first item must be visible with its top
     * not scrolled under the top padding.
     */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh no pull is tracked, and the list scrolls normally.
        if (state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts mid-list is not a pull. The value -1 lets a later move set
                // the start once the list reaches the top.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling up to the top within the same gesture starts the pull from that point.
                if (downY < 0 && isAtTop()) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // Halving adds resistance, so the finger must travel twice the band height to
                    // reach release. For example, a 138 px band needs 276 px.
                    float distance = (ev.getY() - downY) / 2f;
                    if (distance > 0) {
                        pullDistance = distance;
                        state = pullDistance >= bandHeight ? STATE_RELEASE : STATE_PULL;
                        invalidate();
                        // Consuming the move keeps the list from scrolling while the band is
                        // pulled.
                        return true;
                    } else if (state != STATE_IDLE) {
                        pullDistance = 0;
                        state = STATE_IDLE;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state == STATE_PULL || state == STATE_RELEASE) {
                    // The pull is over; the list must not take it as a tap or a long press.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    // Only a real lift past the threshold refreshes. A cancelled gesture or a
                    // short pull just hides the hint.
                    if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing();
                    } else {
                        completeRefreshing();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While pulling, the rows are drawn shifted down under a band as tall as the pull.
        if (state == STATE_PULL || state == STATE_RELEASE) {
            canvas.save();
            canvas.translate(0, pullDistance);
            super.dispatchDraw(canvas);
            canvas.restore();
            drawBand(canvas, pullDistance, state == STATE_RELEASE
                    ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_pull_label);
        } else {
            super.dispatchDraw(canvas);
            // While refreshing, the rows stay in place and the band covers their top.
            if (state == STATE_REFRESHING) {
                drawBand(canvas, bandHeight, R.string.pull_to_refresh_refreshing_label);
                // The spinner's radius is a sixth of the band. Its centre sits two radii left of
                // the centred text, which leaves a gap of one radius.
                float r = bandHeight / 6f;
                float cx = getWidth() / 2f - textPaint.measureText(
                        getContext().getString(R.string.pull_to_refresh_refreshing_label)) / 2f - 2 * r;
                float cy = bandHeight / 2f;
                arcRect.set(cx - r, cy - r, cx + r, cy + r);
                canvas.drawArc(arcRect, arcAngle, 270, false, arcPaint);
                // The arc turns 12 degrees every 30 ms, a full turn in 0.9 s. Each draw schedules
                // the next, so the animation stops once the state leaves refreshing.
                arcAngle = (arcAngle + 12) % 360;
                postInvalidateDelayed(30);
            }
        }
    }

    private void drawBand(Canvas canvas, float height, int textRes) {
        canvas.drawRect(0, 0, getWidth(), height, bandPaint);
        // Centres the glyphs in the bottom bandHeight of the band by offsetting the baseline by
        // half of ascent plus descent. On a short pull, the text slides down into view with the
        // band.
        float y = height - bandHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getContext().getString(textRes), getWidth() / 2f, y, textPaint);
    }
}
