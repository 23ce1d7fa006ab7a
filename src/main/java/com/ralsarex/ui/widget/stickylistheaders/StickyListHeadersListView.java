/*
 * Puts an XListView in a frame, wraps the caller's adapter so that each group's first row carries
 * its header, and keeps one extra pinned header view over the list. Every scroll posts
 * updateStickyHeader, which reads the first visible row, asks the caller's adapter for its group,
 * and adds, swaps or removes the pinned header; drawChild can clip the list below it. setAdapter
 * and setAreHeadersSticky reset or recompute that pinned state.
 */
package com.ralsarex.ui.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A list (an {@link XListView}) whose rows are grouped under headers that the adapter gives.
 * The first row of each group is shown under its group's header; while headers are sticky, the
 * header of the group at the top of the list stays pinned at the top as the list scrolls.
 * Positions given to and taken from callers count the adapter's rows, except the positions the
 * list hands to an item click listener, which count its header rows too.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final XListView mList;
    private StickyListHeadersAdapter mAdapter;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;
    /** The pinned header, or null while none is shown. */
    private View mStickyHeader;
    /**
     * The group id of mStickyHeader; it has meaning only while mStickyHeader is not null.
     */
    private long mStickyHeaderId;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new XListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The list reports scrolls while it lays out its rows, within this layout's own
                // pass over its children: the pinned header is added or removed after that pass.
                post(mUpdateStickyHeader);
            }
        });
    }

    private final Runnable mUpdateStickyHeader = new Runnable() {
        @Override
        public void run() {
            updateStickyHeader();
        }
    };

    public XListView getXListView() {
        return mList;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // The old pinned header belongs to the old adapter's groups, so it is removed before the
        // new rows arrive.
        removeStickyHeader();
        // The list always sees a WrapperAdapter, never the caller's adapter; null clears the list.
        mList.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    public void setIXListViewListener(XListView.IXListViewListener listener) {
        mList.setXListViewListener(listener);
    }

    /** Ends a refresh or a load of more rows. */
    public void onRefreshComplete() {
        mList.stopRefresh();
        mList.stopLoadMore();
    }

    public void addHeaderView(View view) {
        mList.addHeaderView(view);
    }

    public void removeHeaderView(View view) {
        mList.removeHeaderView(view);
    }

    /** The header rows of the list, its own refresh header included. */
    public int getHeaderViewsCount() {
        return mList.getHeaderViewsCount();
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        updateStickyHeader();
    }

    public void setDivider(Drawable divider) {
        mList.setDivider(divider);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    /** Jumps to the adapter's row at position. */
    public void setSelection(int position) {
        // Adds the list's header rows: with one header, position 0 selects list row 1.
        mList.setSelection(position + mList.getHeaderViewsCount());
    }

    /** Pins the header of the top row's group when that row's own header is out of sight. */
    private void updateStickyHeader() {
        // Adapter position of the top row: first visible 3 with one header row gives 2. A negative
        // value means a list header is at the top, and the pinned header is removed.
        int position = mList.getFirstVisiblePosition() - mList.getHeaderViewsCount();
        View top = mList.getChildAt(0);
        if (!mAreHeadersSticky || mAdapter == null || top == null || position < 0
                || position >= mAdapter.getCount()) {
            removeStickyHeader();
            return;
        }
        // No header is pinned when the top row starts its group and is not scrolled above the
        // list's top, since its own header is then fully in sight.
        boolean groupStart = position == 0
                || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
        if (groupStart && top.getTop() >= 0) {
            removeStickyHeader();
            return;
        }
        long headerId = mAdapter.getHeaderId(position);
        // The header is rebuilt only when the group changes. The old pinned view is offered as
        // convertView; if the adapter returns that same view rebound, it stays where it is.
        if (mStickyHeader == null || headerId != mStickyHeaderId) {
            View header = mAdapter.getHeaderView(position, mStickyHeader, this);
            if (header != mStickyHeader) {
                removeStickyHeader();
                mStickyHeader = header;
                // Added after the list, so the frame draws it over the list's top.
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
            mStickyHeaderId = headerId;
        }
    }

    private void removeStickyHeader() {
        if (mStickyHeader != null) {
            removeView(mStickyHeader);
            mStickyHeader = null;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mList && !mDrawingListUnderStickyHeader && mStickyHeader != null) {
            // The list is not drawn behind the pinned header.
            canvas.save();
            canvas.clipRect(0, mStickyHeader.getBottom(), getWidth(), getHeight());
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /** A row: the group's header (for the group's first row only) above the adapter's view. */
    private static class WrapperView extends LinearLayout {
        View mHeader;
        View mItem;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * Replaces only what changed, so a recycled wrapper that keeps the same item view is left
         * alone.
         */
        void update(View item, View header) {
            if (item != mItem) {
                if (mItem != null) {
                    removeView(mItem);
                }
                // A view can have only one parent, so an item view that the adapter took from
                // another wrapper is removed from it first.
                detach(item);
                addView(item);
                mItem = item;
            }
            if (header != mHeader) {
                if (mHeader != null) {
                    removeView(mHeader);
                }
                if (header != null) {
                    detach(header);
                    // Index 0 keeps the header above the item.
                    addView(header, 0);
                }
                mHeader = header;
            }
        }

        private static void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /** Wraps each row of the caller's adapter in a WrapperView. */
    private static class WrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;

        WrapperAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            // Forwards the caller's change notices so the list redraws when the caller's data
            // changes.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // The caller's view types pass through, so the list hands back only wrappers whose
            // item was built for the same type.
            return mDelegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
                    : new WrapperView(parent.getContext());
            // The wrapper's old item is the caller's convertView, so the caller recycles its own
            // views as usual, with the wrapper as their parent.
            View item = mDelegate.getView(position, wrapper.mItem, wrapper);
            View header = null;
            // A header goes in only at the first row of a group, the same rule updateStickyHeader
            // uses; for other rows, null removes any header the recycled wrapper held.
            if (position == 0
                    || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1)) {
                header = mDelegate.getHeaderView(position, wrapper.mHeader, wrapper);
            }
            wrapper.update(item, header);
            return wrapper;
        }
    }
}
