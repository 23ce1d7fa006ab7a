/*
 * Join-class screen for teachers: onCreate packs a fixed list of SimpleValue items into a CheckPop
 * multi-select popup, and tapping the manual-input row shows that popup anchored to the scan
 * button.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.pop.CheckPop;

import java.util.ArrayList;
import java.util.Set;

/** 教师输入邀请码加入班级界面 **/
public class JoinClassTeacherActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout manual_input_layout;			//手动输入邀请码
	private Button scanBtn;
	private CheckPop subjectChoosePop;	// 学科多选popwindow
	
	/**
	 * Callback handed to the popup; its checked-set handler is empty, so this activity keeps no
	 * record of the selection.
	 */
	private CheckPop.CheckPopListener checkPopListener = new CheckPop.CheckPopListener() {
		
		@Override
		public void onCheckChange(Set<SimpleValue> checkedSet) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_join_teacher);
		setTitle("加入班级");
		// Each SimpleValue pairs a number with a label; the list goes to CheckPop together with
		// the value 300.
		ArrayList<SimpleValue> list = new ArrayList<SimpleValue>();
		list.add(new SimpleValue(3, "xxx"));
		list.add(new SimpleValue(77, "yyyy"));
		list.add(new SimpleValue(88, "zzz"));
		list.add(new SimpleValue(7908, "我了个擦"));
		list.add(new SimpleValue(7908, "笨蛋"));
		list.add(new SimpleValue(791308, "笨5tysysysys蛋"));
		list.add(new SimpleValue(79508, "xxef"));
		subjectChoosePop = new CheckPop(JoinClassTeacherActivity.this, checkPopListener, list, 300);
		// This string-resource title replaces the literal title set a few lines above.
		setTitle(R.string.joinclass);
		manual_input_layout = (LinearLayout)findViewById(R.id.manual_input_layout);
		scanBtn = (Button)findViewById(R.id.scan);
		manual_input_layout.setOnClickListener(this);
		scanBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manual_input_layout://手动输入邀请码
				// The popup is anchored to scanBtn, so that view must already be found before this
				// click can happen, which onCreate guarantees.
				subjectChoosePop.show(scanBtn);
				break;
		}
	}
	

}
