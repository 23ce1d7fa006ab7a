/*
 * List adapter for class albums that shows cover, name, photo count, creator and creation time for
 * each album, reading from the caller's list without copying. getMinId gives the last album's id,
 * or 0 when the list is empty.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.List;

/**
 * 班级圈展示ListAdapter
 */
public class ClassAlbumAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Stored by reference, so changes to the caller's list need notifyDataSetChanged.
     */
    private List<Album> mData;

    public ClassAlbumAdapter(Context context, List<Album> list_adapter) {
        mLayoutInflater = (LayoutInflater) LayoutInflater.from(context);
        mData = list_adapter;
    }

    public long getMinId() {
        // Returns the last element's id, and 0 for an empty list rather than failing on index -1.
        return mData.size() > 0 ? getItem(getCount() - 1).getId() : 0;
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Album getItem(int position) {

        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Positions double as row ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No view holder is kept, so every bind repeats the five lookups below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.class_album_list, parent, false);
        }
        Album album = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.album_cover);
        TextView countView = (TextView) convertView.findViewById(R.id.album_count);
        TextView nameView = (TextView) convertView.findViewById(R.id.album_name);
        TextView timeView = (TextView) convertView.findViewById(R.id.album_create_time);
        TextView createrNameView = (TextView) convertView.findViewById(R.id.album_creater_name);

        String coverUrl = album.getCover_url();
        // A null or empty cover URL shows the local fail image instead of loading from the web,
        // and setting it explicitly also clears any picture left on a recycled row.
        if (TextUtils.isEmpty(coverUrl)) {
            imageView.setImageResource(R.drawable.default_fail_image);
        } else {
            ImageUtils.displayWebImage(album.getCover_url(), imageView);
        }

        nameView.setText(album.getName());
        // The closing parenthesis is appended before String.valueOf, so a count of 12 yields
        // "(12)", the same text as wrapping the number.
        countView.setText("(" + String.valueOf(album.getCount() + ")"));
        createrNameView.setText("创建者:" + album.getCreaterName());
        timeView.setText(album.getCreateTime());
        return convertView;
    }
}
