/*
 * Shows a list of QuestionLinkResources as one text row per resource, showing its name in the
 * platform's simple_list_item_1 layout. The adapter keeps the caller's list, so a change to that
 * list shows after notifyDataSetChanged.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.data.QuestionLinkResources;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.List;

/**
 * 问题关联资源列表：每行显示资源名称
 */
public class QuestionLinkResourcesListAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<QuestionLinkResources> mData;

    /**
     * @param list the resources; later changes to it show after notifyDataSetChanged
     * @param listView the list the rows are shown in
     */
    public QuestionLinkResourcesListAdapter(Activity activity, List<QuestionLinkResources> list,
            PullToRefreshListView listView) {
        this.mActivity = activity;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public QuestionLinkResources getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why the cast below holds; a
            // recycled row is reused and only its text is reset.
            convertView = LayoutInflater.from(mActivity).inflate(
                    android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getResname());
        return convertView;
    }
}
