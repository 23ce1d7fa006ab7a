/*
 * Adds pull-to-refresh and load-more to a ListView, driven entirely from onTouchEvent. A move at
 * the top grows an unselectable header row by changing its row height, and a move at the bottom
 * lifts the footer's content by raising its bottom margin. On release, each one either starts its
 * action or snaps back. The flags mPullRefreshing and mPullLoading block new pulls while an action
 * runs. Only stopRefresh, stopLoadMore or disabling loading clears them, so the listener's owner
 * must call those once its data arrives.
 */
package com.ralsarex.ui.widget.stickylistheaders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.ui.R;

/**
 * A ListView with a refresh header as its first header row and a load-more footer as its
 * footer row. Pulling the list down at its top reveals the header; releasing it once fully
 * shown starts a refresh. While loading more is enabled the footer shows a hint; pulling up
 * at the bottom and releasing, or tapping the footer, loads more. The header and the footer
 * stay until the refresh or the load is stopped.
 */
public class XListView extends ListView {

    /** Told when the user asks for a refresh or for more rows. */
    public static interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Friction applied to the finger's travel while pulling. */
    private static final float OFFSET_RADIO = 1.8f;
    /** How far, in dp, the footer must be pulled up before a release loads more. */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;

    private final View mHeaderView;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final View mHeaderProgress;
    /**
     * The content's layout height, read once from the inflated layout. The header counts as ready
     * once its visible height reaches this value, and it is held at this height during a refresh.
     */
    private final int mHeaderContentHeight;

    private final View mFooterView;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final View mFooterProgress;
    /**
     * The pull threshold in pixels. At density 2.0 this is 100 px of footer pull, which takes more
     * than 180 px of finger travel.
     */
    private final int mPullLoadDelta;

    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no gesture is being tracked; every release or cancel resets it to -1.
     */
    private float mLastY = -1;
    /**
     * Mirrors the header row's current height, clamped at zero, so the pull logic never reads
     * layout params back.
     */
    private int mHeaderVisibleHeight;
    /**
     * The footer content's current bottom margin in px; zero when the footer is not pulled.
     */
    private int mFooterPull;

    public XListView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
        // The header starts collapsed. It has no list params yet at this point, so setHeaderHeight
        // creates them.
        setHeaderHeight(0);
        // Added as not selectable, so a tap on the header row does nothing.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // Hidden until setPullLoadEnable(true) shows it.
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // startLoadMore ignores the tap while loading is disabled or a load is already
                // running.
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * getResources().getDisplayMetrics().density);
    }

    /** Lets a pull at the top start a refresh. */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows the load-more footer and lets a pull at the bottom, or a tap on it, load more. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clearing the flag here drops a running load without stopLoadMore. A later enable
            // then shows the normal hint.
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
            showFooterState(false);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Ends a refresh and hides the header. */
    public void stopRefresh() {
        // Guarded so that a stray call while not refreshing leaves a header the user is pulling
        // untouched.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            showHeaderState(false);
            setHeaderHeight(0);
        }
    }

    /** Ends a load and shows the footer's hint again. */
    public void stopLoadMore() {
        // The same guard applies to loads: a call with no load running changes nothing.
        if (mPullLoading) {
            mPullLoading = false;
            showFooterState(false);
        }
    }

    private void setHeaderHeight(int height) {
        mHeaderVisibleHeight = Math.max(0, height);
        // The list's own params object is kept (it records the row's type), only its height
        // changes.
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Null before the header has been added to the list, as on the constructor's first call.
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = mHeaderVisibleHeight;
        mHeaderView.setLayoutParams(lp);
    }

    private void showHeaderState(boolean ready) {
        // Loading wins over ready; the ready hint is used only when no refresh is running.
        if (mPullRefreshing) {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
            mHeaderProgress.setVisibility(View.VISIBLE);
        } else {
            mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
            mHeaderProgress.setVisibility(View.GONE);
        }
    }

    private void showFooterState(boolean ready) {
        if (mPullLoading) {
            mFooterHint.setVisibility(View.GONE);
            mFooterProgress.setVisibility(View.VISIBLE);
        } else {
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
            mFooterProgress.setVisibility(View.GONE);
        }
    }

    private void setFooterPull(int pull) {
        mFooterPull = Math.max(0, pull);
        // The cast requires the footer content to sit in a LinearLayout. Raising its bottom margin
        // is what makes the footer look pulled up.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = mFooterPull;
        mFooterContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        showHeaderState(false);
        // Snaps the header to full content height so it stays shown. The !mPullRefreshing check in
        // onTouchEvent then freezes it until stopRefresh.
        setHeaderHeight(mHeaderContentHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Rejects duplicate requests from a repeated tap or release.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        showFooterState(false);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the down event was not seen here, the first event seeds the last Y. The first move
        // then gives a delta of 0 instead of a jump measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta is downward finger travel in raw screen coordinates.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // This branch also takes upward moves while the header is partly shown, so pushing
                // up shrinks the header before the list scrolls. Example: a 30 px header and a 90
                // px upward move give 30 - 50, which is clamped to 0.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
                    // The header grows with the pull and the list itself does not scroll.
                    setHeaderHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
                    showHeaderState(mHeaderVisibleHeight >= mHeaderContentHeight);
                    setSelection(0);
                    // Returns without calling super, so ListView never sees this move.
                    return true;
                }
                // getCount includes the header and footer rows, so this holds only when the footer
                // row is in view. This branch does not return, so the list also receives the move.
                if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    setFooterPull(mFooterPull + (int) (-deltaY / OFFSET_RADIO));
                    // The comparison is strict: a pull of exactly mPullLoadDelta still shows the
                    // normal hint.
                    showFooterState(mFooterPull > mPullLoadDelta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A cancel never starts an action; it only collapses the header and resets the
                // footer.
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // A header that is already refreshing stays at full height.
                if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
                    if (up && mEnablePullRefresh && mHeaderVisibleHeight >= mHeaderContentHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mFooterPull > 0) {
                    // Decided before the reset, because setFooterPull(0) zeroes mFooterPull.
                    boolean load = up && mFooterPull > mPullLoadDelta;
                    setFooterPull(0);
                    if (load) {
                        startLoadMore();
                    } else {
                        showFooterState(false);
                    }
                }
                break;
        }
        // Every event that was not consumed above reaches ListView, so taps, scrolls and flings
        // still work.
        return super.onTouchEvent(ev);
    }
}
