/*
 * An activity built on BaseMainBaseFragmentActivity whose onCreate runs only the base class setup.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;

public class ClassCodeActivity extends BaseMainBaseFragmentActivity {
	private TextView tvName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
