/*
 * Calls a listener when a drop-down list starts building its rows, detected by row 0 being
 * requested.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.mobile72.studywithme.data.SimpleValue;

import java.util.List;

public class ShowInvokedAdapter extends RegisterSimpleValueAdapter {

	OnShowingListener onShowingListener;

	public ShowInvokedAdapter(Context context, List<SimpleValue> objects,
			OnShowingListener onShowingListener) {
		super(context, objects);
		this.onShowingListener = onShowingListener;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Building row 0 of the drop-down signals that the list is opening; a null listener is
		// skipped.
		if (position == 0 && onShowingListener != null) {
			onShowingListener.onShow();
		}
		// Drop-down rows use the same view as the selected item by going through super.getView.
		return super.getView(position, convertView, parent);
	}

	public interface OnShowingListener {
		void onShow();
	}

}
