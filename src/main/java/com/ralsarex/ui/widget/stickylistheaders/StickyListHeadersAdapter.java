package com.ralsarex.ui.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose rows fall into groups, each shown under a header. Rows with the same header
 * id form one group; a group's rows must follow each other.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header of the group that the row at position belongs to. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** The id of the group that the row at position belongs to. */
    long getHeaderId(int position);
}
