/*
 * Checks that setRefreshing() fires the pull-down callback once however often it is called while
 * refreshing, that onRefreshComplete() ends that state so the next call fires again, and that it
 * never fires the pull-up callback.
 */
package com.ralsarex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /** Screens that load their first page only through setRefreshing() rely on this. */
    @Test
    public void setRefreshingLoadsOnceUntilTheRefreshCompletes() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
        // The counters are in an array so the anonymous listener can change them: [0] counts
        // pull-down calls, [1] pull-up calls.
        final int[] pulls = new int[2];
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls[0]++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls[1]++;
            }
        });

        list.setRefreshing();
        // The list is already refreshing, so this call must not reach the listener.
        list.setRefreshing();
        assertTrue(list.isRefreshing());
        assertEquals(1, pulls[0]);

        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        list.setRefreshing();
        assertEquals(2, pulls[0]);
        assertEquals(0, pulls[1]);
    }
}
