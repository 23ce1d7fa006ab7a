/*
 * Adds nothing to SimpleValueAdapter: rows show each SimpleValue's name, and item ids are the
 * values' ids.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;

import com.ralsarex.mobile72.studywithme.data.SimpleValue;

import java.util.List;

/**
 * 注册、加入班级页面的下拉框适配器，即SimpleValueAdapter
 */
public class RegisterSimpleValueAdapter extends SimpleValueAdapter {

    public RegisterSimpleValueAdapter(Context context, List<SimpleValue> values) {
        super(context, values);
    }
}
