/*
 * Supplies a ListView as the refreshable view, keeps the pull-up footer inside the list as its
 * last row and scrolls to it when it is shown, and forwards adapter, divider, selection and
 * listener calls to the list.
 */
package com.ralsarex.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled. The footer shown for a pull up is the list's own
 * footer row (its one built-in footer, placed before any adapter is set); it is not clickable
 * and has no height while hidden. No row is added above the adapter's rows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected void addFooterLoadingView(View footer) {
        // The row stays in the list; hiding the loading view inside it takes its height away.
        FrameLayout row = new FrameLayout(getContext());
        row.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs from the base constructor, before any adapter can be set; null data and false leave
        // the row unselectable and unclickable.
        getRefreshableView().addFooterView(row, null, false);
    }

    @Override
    protected void onFooterShown() {
        final ListView list = getRefreshableView();
        // Posted so the selection runs after the footer's new visibility has been laid out; the
        // footer is the list's last row, at count minus 1.
        list.post(new Runnable() {
            @Override
            public void run() {
                list.setSelection(list.getCount() - 1);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setDivider(Drawable divider) {
        getRefreshableView().setDivider(divider);
    }

    /** Jumps the list to the adapter's row at position (after the caller's header rows). */
    public void setSel(int position) {
        ListView list = getRefreshableView();
        // With two header rows, position 0 selects list row 2.
        list.setSelection(position + list.getHeaderViewsCount());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
