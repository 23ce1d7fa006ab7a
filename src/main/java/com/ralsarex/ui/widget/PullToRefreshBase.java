/*
 * Wraps a scrolling view in a vertical layout between a pull header and a pull footer, and turns a
 * vertical drag at either end into a refresh. onInterceptTouchEvent watches the child's gesture
 * and, once checkForDragStart sees a mostly vertical move at an end the mode allows, takes the
 * rest of it. onTouchEvent then updates the label as the pull grows and, on release past
 * mPullDistance, calls startRefreshing. While mRefreshing is set no touch is taken, until
 * onRefreshComplete clears it. Subclasses supply the view and may move the footer.
 */
package com.ralsarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.ui.R;

/**
 * A vertical container that holds a scrolling view (a ListView or a GridView) with a header
 * above it and a footer below it. Pulling the view down from its top shows the header and,
 * once pulled far enough and released, starts a refresh; pulling up from its bottom does the
 * same with the footer when the mode allows it. A refresh shows its header or footer until
 * {@link #onRefreshComplete()}.
 * <p>
 * The header is not a row of the list, so the positions that the list hands to its listeners
 * count only the rows of the adapter and the header views the caller added itself.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public static enum Mode {
        /** No pull starts a refresh. */
        DISABLED,
        /** Only a pull down from the top starts a refresh. */
        PULL_FROM_START,
        /** A pull down from the top and a pull up from the bottom both start a refresh. */
        BOTH;

        /** The older name of {@link #PULL_FROM_START}. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean canPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullUp() {
            return this == BOTH;
        }
    }

    /** Called for a refresh started from either end. */
    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called for a refresh, with the end it was started from. */
    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far, in dp, a pull must go before a release starts a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private final T mRefreshableView;
    private final View mHeader;
    private final View mFooter;
    private final int mTouchSlop;
    private final int mPullDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    /**
     * Set by startRefreshing and cleared only by onRefreshComplete; while true, touches pass
     * straight to the child.
     */
    private boolean mRefreshing;
    /** True while the current pull or refresh is at the bottom end. */
    private boolean mPullingUp;
    /**
     * True once the current gesture has been taken as a pull; reset on every down, up and cancel.
     */
    private boolean mBeingDragged;
    /**
     * Where the gesture started; checkForDragStart moves mInitialY to the point where a pull
     * begins.
     */
    private float mInitialX;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // With density 2, the 60 dp become a threshold of 120 pixels.
        mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        mHeader.setVisibility(View.GONE);
        addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // The view takes the list attributes of the layout (columns, divider, selector ...);
        // the id, padding, background and visibility stay with this container.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setPadding(0, 0, 0, 0);
        mRefreshableView.setBackground(null);
        mRefreshableView.setVisibility(View.VISIBLE);
        // Height 0 with weight 1 gives the view all the height that header and footer leave, so
        // showing either one shrinks the view rather than pushing it out.
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mFooter = inflater.inflate(R.layout.pull_to_refresh_header, null);
        mFooter.setVisibility(View.GONE);
        // Called from this constructor after mRefreshableView is set, so an override can use
        // getRefreshableView but not fields of its own subclass, which are not yet initialized.
        addFooterLoadingView(mFooter);
    }

    /** Makes the view that scrolls and refreshes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the footer shown for a pull up. By default it stands below the refreshable view.
     */
    protected void addFooterLoadingView(View footer) {
        addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /** Called after the footer has been shown, so a subclass can scroll it into sight. */
    protected void onFooterShown() {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        // A refresh on screen keeps its header or footer; otherwise both are hidden, which also
        // clears a half-shown pull label.
        if (!mRefreshing) {
            mFooter.setVisibility(View.GONE);
            mHeader.setVisibility(View.GONE);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // The two listener kinds exclude each other, so startRefreshing calls at most one.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header as refreshing and calls the listener for a pull down. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows the header as refreshing and calls the listener for a pull down. Does nothing
     * while a refresh is already shown. The header always stands above the view here, so
     * doScroll changes nothing.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            // false selects the header end and, for an OnRefreshListener2, onPullDownToRefresh.
            startRefreshing(false);
        }
    }

    /** Ends the refresh and hides its header or footer. */
    public final void onRefreshComplete() {
        // A second call, or a call with no refresh shown, does nothing.
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setVisibility(View.GONE);
            mFooter.setVisibility(View.GONE);
        }
    }

    private void startRefreshing(boolean fromEnd) {
        mRefreshing = true;
        mPullingUp = fromEnd;
        View shown = fromEnd ? mFooter : mHeader;
        showLoading(shown, R.string.pull_to_refresh_refreshing_label, true);
        (fromEnd ? mHeader : mFooter).setVisibility(View.GONE);
        // Only one of header and footer stays visible during a refresh; onFooterShown runs after
        // the footer is visible, so a subclass scrolling to it finds it there.
        if (fromEnd) {
            onFooterShown();
        }
        // Listeners are called last, with the views already updated, so a listener may call
        // onRefreshComplete at once.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromEnd) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * Header and footer come from the same layout, so one routine fills either; spinning is true
     * only for a refresh, false for the pull labels.
     */
    private static void showLoading(View loading, int label, boolean spinning) {
        ((TextView) loading.findViewById(R.id.pull_to_refresh_text)).setText(label);
        loading.findViewById(R.id.pull_to_refresh_progress).setVisibility(
                spinning ? View.VISIBLE : View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts while disabled or refreshing, so the child keeps every gesture then.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkForDragStart(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true takes the gesture from the child, which receives a cancel; later events
        // come to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            // A down reaches here only when no child took it, such as a press on the header;
            // claiming it is what lets the moves arrive.
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkForDragStart(event);
                }
                if (mBeingDragged) {
                    // Distance along the pull, counted from the drag start. With mPullDistance
                    // 120, a pull down that started at y 300 with the finger now at 430 gives 130
                    // and the release label; for a pull up the sign flips.
                    float pulled = mPullingUp ? mInitialY - event.getY() : event.getY() - mInitialY;
                    int label = pulled >= mPullDistance ? R.string.pull_to_refresh_release_label
                            : mPullingUp ? R.string.pull_to_refresh_pullup_label
                                    : R.string.pull_to_refresh_pull_label;
                    showLoading(mPullingUp ? mFooter : mHeader, label, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    float pulled = mPullingUp ? mInitialY - event.getY() : event.getY() - mInitialY;
                    // Only a lift past the threshold refreshes. A cancel, or a lift short of it
                    // such as 100 of 120 pixels, hides both ends again.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mPullDistance) {
                        startRefreshing(mPullingUp);
                    } else {
                        mHeader.setVisibility(View.GONE);
                        mFooter.setVisibility(View.GONE);
                    }
                }
                return true;
        }
        return false;
    }

    /** Starts a drag when the move is mostly vertical, past the slop, at an end that may pull. */
    private void checkForDragStart(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        float dx = event.getX() - mInitialX;
        // Both tests must pass: with slop 16, dy 20 and dx 25 is too sideways, while dy 20 and dx
        // 5 is a pull.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // The sign picks the end. A move that the mode or the view's scroll position rules out
        // leaves mBeingDragged false, and the next move is tested again.
        if (dy > 0 && mMode.canPullDown() && isReadyForPullStart()) {
            mPullingUp = false;
            mBeingDragged = true;
        } else if (dy < 0 && mMode.canPullUp() && isReadyForPullEnd()) {
            mPullingUp = true;
            mBeingDragged = true;
        }
        if (mBeingDragged) {
            // The pull is measured from where the drag started.
            mInitialY = event.getY();
            showLoading(mPullingUp ? mFooter : mHeader, mPullingUp
                    ? R.string.pull_to_refresh_pullup_label
                    : R.string.pull_to_refresh_pull_label, false);
            if (mPullingUp) {
                onFooterShown();
            }
        }
    }

    /** True when the view shows its first row at the top, so a pull down may start. */
    private boolean isReadyForPullStart() {
        // A view that is not a list is at its top when it cannot scroll up any further.
        if (!(mRefreshableView instanceof AbsListView)) {
            return !mRefreshableView.canScrollVertically(-1);
        }
        AbsListView list = (AbsListView) mRefreshableView;
        // An empty list counts as being at its top, so it can always be pulled.
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        // The top row is in place when its top is not above the list's top padding; a null child,
        // as before the first layout, counts as ready.
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    /** True when the view shows its last row at the bottom, so a pull up may start. */
    private boolean isReadyForPullEnd() {
        if (!(mRefreshableView instanceof AbsListView)) {
            return !mRefreshableView.canScrollVertically(1);
        }
        AbsListView list = (AbsListView) mRefreshableView;
        int count = list.getCount();
        if (list instanceof ListView) {
            // Footer rows need not be in sight: the hidden pull-up footer is a row of no height,
            // which the list lays out only once it is scrolled past the end.
            count -= ((ListView) list).getFooterViewsCount();
        }
        // With only footer rows, or no rows at all, the list is at its end.
        if (count == 0) {
            return true;
        }
        // Example: 23 rows with one footer leave a count of 22. The last visible position must
        // reach 21, and that row, child 21 minus the first visible position, must end within the
        // bottom padding.
        int last = list.getLastVisiblePosition();
        if (last < count - 1) {
            return false;
        }
        View lastChild = list.getChildAt(count - 1 - list.getFirstVisiblePosition());
        return lastChild == null
                || lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
