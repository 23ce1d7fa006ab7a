/*
 * Join-class screen for parents that shows the class_parent_manual layout; tapping its
 * scan_input_layout row opens JoinClassParentActivity.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

/** 家长手动输入邀请码加入班级界面 **/

public class ParentClassManualActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout scan_input_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_parent_manual);
		setTitle(R.string.joinclass);
		scan_input_layout = (LinearLayout)findViewById(R.id.scan_input_layout);
		scan_input_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only scan_input_layout is wired to this listener; the next screen starts without extras
		// and this one stays on the back stack.
		switch (v.getId()) {
			case R.id.scan_input_layout://手动输入邀请码加入班级
				Intent intent = new Intent(ParentClassManualActivity.this,JoinClassParentActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	
	

}
