/*
 * Spinner adapter over a list of SimpleValue. The closed spinner and its drop-down both go through
 * bind, which differs only in the platform layout it inflates, and each row shows the value's
 * name. getItemId returns the value's own id, not the position.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.data.SimpleValue;

import java.util.List;

/**
 * 下拉框（Spinner）适配器：显示SimpleValue的名称，条目id即SimpleValue的id，
 * so getSelectedItemId() gives the chosen value's id.
 */
public class SimpleValueAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final List<SimpleValue> mValues;

    public SimpleValueAdapter(Context context, List<SimpleValue> values) {
        this.mContext = context;
        this.mValues = values;
    }

    @Override
    public int getCount() {
        // A null list gives an empty spinner; getItem and getItemId still assume the list is
        // there.
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public SimpleValue getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Example: values with ids 7 and 9 give item ids 7 and 9 at positions 0 and 1.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both platform layouts have a TextView as their root, so the cast holds; a recycled view is
     * reused and only its text is reset.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
