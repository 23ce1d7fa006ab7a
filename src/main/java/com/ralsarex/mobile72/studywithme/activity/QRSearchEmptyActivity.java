/*
 * Shows a "scan" result page whose empty-state text is replaced by the hint passed through
 * startActivity.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

/**
 * 扫一扫
 */
public class QRSearchEmptyActivity extends BaseActivity{

	// 提示文字
	public static final String HINT_TEXT = "hint_text";

	public static void startActivity(Context context, String hintText){
		Intent intent = new Intent(context, QRSearchEmptyActivity.class);
		intent.putExtra(HINT_TEXT, hintText);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_empty_result);
		setTitle("扫一扫");
		String hintString = getIntent().getStringExtra(HINT_TEXT);
		// A null or empty hint leaves the layout's default text in place.
		if (!TextUtils.isEmpty(hintString)){
			TextView emptyText = (TextView) findViewById(R.id.empty);
			emptyText.setText(hintString);
		}

	}

}
