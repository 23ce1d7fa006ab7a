/*
 * Fills a list of third-party apps with one row per entry, holding the caller's list as given and
 * reusing row views through a ViewHolder.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.ThirdPartyApp;

import java.util.List;

/**
 * 第三方应用列表：图标、名称、简介
 */
public class AppListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ThirdPartyApp> mApps;

    public AppListAdapter(Context context, List<ThirdPartyApp> apps) {
        this.mContext = context;
        this.mApps = apps;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getView and getItem are never called for it.
        return mApps == null ? 0 : mApps.size();
    }

    @Override
    public ThirdPartyApp getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none can be reused; its child views are looked up once
        // and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.app_cover);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.description = (TextView) convertView.findViewById(R.id.app_description);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder back from the tag, so findViewById is not called
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        ThirdPartyApp app = getItem(position);
        // getCoverUrl's value is passed to setImageResource, so it holds a drawable resource id.
        holder.cover.setImageResource(app.getCoverUrl());
        holder.name.setText(app.getAppName());
        holder.description.setText(app.getAppDescription());
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView description;
    }
}
