/*
 * Lets the user pick a start and an end time of day on two wheel pickers and returns them to the
 * caller as strings. Callers build the launch intent with getIntent, which passes the initial
 * hours and minutes as extras. onCreate checks that all four values are in range before showing
 * the pickers. The done button joins each picker's hour and minute with a colon and returns the
 * pair with RESULT_OK under START_TIME and END_TIME.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.widget.wheel.TimePickView;

public class TimeSettingActivity extends BaseActivity {

	private TimePickView timePicker_start;
	private TimePickView timePicker_end;
	private Button common_title_right_btn;
	private String startTime, endTime;
	public static String START_TIME = "starttime";
	public static String END_TIME = "endtime";
	private int startHour, startMinute, endHour, endMinute;
	public static String STARTHOUR = "starthour";
	public static String STARTMINUTE = "startminute";
	public static String ENDHOUR = "endhour";
	public static String ENDMINUTE = "endminute";
	public final String TAG="TimeSettingActivity";

	/**
	 * Builds the launch intent; hours must be 0 to 23 and minutes 0 to 59, or onCreate closes the
	 * screen.
	 */
	public static Intent getIntent(Context context, int startHour, int startMinute, int endHour,
			int endMinute) {
		Intent intent = new Intent(context, TimeSettingActivity.class);
		intent.putExtra(STARTHOUR, startHour);
		intent.putExtra(STARTMINUTE, startMinute);
		intent.putExtra(ENDHOUR, endHour);
		intent.putExtra(ENDMINUTE, endMinute);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_set_activity);
		setTitle("时间设置");
		// A missing extra reads as -1, which fails the range check below.
		startHour = getIntent().getIntExtra(STARTHOUR, -1);
		startMinute = getIntent().getIntExtra(STARTMINUTE, -1);
		endHour = getIntent().getIntExtra(ENDHOUR, -1);
		endMinute = getIntent().getIntExtra(ENDMINUTE, -1);
		// Any out-of-range value shows a toast and finishes before the layout views are looked up,
		// so the caller gets no OK result.
		if (startHour < 0 || startHour > 23 || startMinute < 0
				|| startMinute > 59 || endHour < 0 || endHour > 23
				|| endMinute < 0 || endMinute > 59) {
			Toast.makeText(TimeSettingActivity.this, "无效的默认值", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		common_title_right_btn = (Button) findViewById(R.id.common_title_right_btn);
		common_title_right_btn.setVisibility(View.VISIBLE);
		common_title_right_btn.setText("完成");
		common_title_right_btn.setTextColor(Color.WHITE);
		common_title_right_btn.setOnClickListener(completeListener);
		timePicker_start = (TimePickView) findViewById(R.id.timepick_start);
		timePicker_end = (TimePickView) findViewById(R.id.timepick_end);
		// Starts the wheels at the values passed in, which are already known to be valid.
		timePicker_start.setSelection(startHour, startMinute);
		timePicker_end.setSelection(endHour, endMinute);
	}

	/**
	 * 完成按钮点击监听
	 */
	private View.OnClickListener completeListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The strings are built only on tap, from whatever the wheels show at that moment.
			startTime = getStartTimeFormate();
			endTime = getEndTimeFormate();
			LogUtils.e(startTime + "   " + endTime);
			Intent intent = new Intent();
			intent.putExtra(START_TIME, startTime);
			intent.putExtra(END_TIME, endTime);
			// The caller checks for RESULT_OK, and ShortMessageShieldActivity later splits these
			// strings on ":" to get hour and minute back.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * 开始时间
	 */
	private String getStartTimeFormate() {
		// The result uses the picker's own text for hour and minute, so any padding comes from
		// TimePickView.
		String startHour = timePicker_start.gethourWheelSelection();
		String startMinute = timePicker_start.getMinuteWheelSelection();
		LogUtils.e(startHour + ":" + startMinute);
		return startHour + ":"
				+ startMinute;
	}

	/**
	 * 结束时间
	 */
	private String getEndTimeFormate() {
		String endHour = timePicker_end.gethourWheelSelection();
		String endMinute = timePicker_end.getMinuteWheelSelection();
		LogUtils.e(endHour + ":" + endMinute);
		return endHour + ":"
				+ endMinute;
	}
}
