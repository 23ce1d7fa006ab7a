/*
 * Lets the user switch SMS do-not-disturb on or off and pick its start and end times, keeping the
 * screen in step with the server. fetchCurrentSetting loads the current state, submitShieldSetting
 * posts changes, and TimeSettingActivity returns new times through onActivityResult, which posts
 * them at once. status_old, start_time_old and end_time_old hold the last state the server
 * confirmed, and failed calls restore the checkbox and time labels from them. While a request is
 * in flight the checkbox's change listener is detached, so restoring its state in code never
 * triggers another submit.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class ShortMessageShieldActivity extends BaseActivity {
	private View timeSettingLayout;// 时间设置View
	private ProgressBar progressingBar;// 提交进度条
	private CheckBox shieldCb;// status 任何值0，1 ；status=1 开始设置时间--》endTime
	private TextView startTv, endTv, timesetTv;// 起止时间及标题文字
	/**
	 * Request code that onActivityResult matches to pick out results coming back from
	 * TimeSettingActivity.
	 */
	private static int TIME_SET_CODE = 100;// 请求码
	private static final String TAG = ShortMessageShieldActivity.class
			.getSimpleName();// 日志TAG
	/**
	 * Last status the server confirmed, 1 for on and 0 for off; failed submits restore the
	 * checkbox from this value.
	 */
	private int status_old = 0;// status参数--CheckBox
	private int startHour, startMinute, endHour, endMinute;// 时分参数
	private String startTime, endTime;// 时间参数
	/**
	 * Last confirmed times in "hour:minute" form, parsed when the picker opens and copied back
	 * into the labels after a failed submit.
	 */
	private String start_time_old, end_time_old;// 用于异常数据回退
	/**
	 * 时间设置
	 */
	private View.OnClickListener timeSettingListener = new View.OnClickListener() {

		// Seeds the picker with the last confirmed times; before any have been loaded the hour and
		// minute fields keep their default of 0, so the picker opens at 0:00 for both.
		@Override
		public void onClick(View v) {
			// 时间没设置时,在TimeSettingActivity里会使用
			if (!TextUtils.isEmpty(start_time_old)) {
				// For example, "22:30" splits into ["22", "30"], giving hour 22 and minute 30.
				String[] times = start_time_old.split(":");
				startHour = Integer.parseInt(times[0]);
				startMinute = Integer.parseInt(times[1]);
			}
			if (!TextUtils.isEmpty(end_time_old)) {
				String[] times = end_time_old.split(":");
				endHour = Integer.parseInt(times[0]);
				endMinute = Integer.parseInt(times[1]);
			}
			startActivityForResult(TimeSettingActivity.getIntent(
					ShortMessageShieldActivity.this, startHour, startMinute,
					endHour, endMinute), TIME_SET_CODE);
		}
	};

	/**
	 * 初始化
	 */
	protected void initShortMessageShield(Bundle savedInstanceState) {
		// Only the time row's click is wired here; the checkbox gets its listeners in
		// fetchCurrentSetting's callbacks once the server state is known.
		timesetTv = (TextView) findViewById(R.id.message_shield_tx);
		shieldCb = (CheckBox) findViewById(R.id.message_shield_cb);
		progressingBar = (ProgressBar) findViewById(R.id.message_shield_progressbar);
		timeSettingLayout = findViewById(R.id.message_shield_time_layout);
		startTv = (TextView) findViewById(R.id.start_time_tv);
		endTv = (TextView) findViewById(R.id.end_time_tv);
		timeSettingLayout.setOnClickListener(timeSettingListener);
		fetchCurrentSetting();

	}

	/**
	 * checked状态变化监听
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each user toggle is sent to the server straight away, with the times currently shown
			// in the labels.
			submitShieldSetting(isChecked);
		}
	};
	/**
	 * onclick，获取失败后点击重新获取设置
	 */
	private View.OnClickListener onCheckedClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Attached only after a failed fetch, so tapping the checkbox retries loading instead
			// of submitting a setting.
			fetchCurrentSetting();
		}
	};

	/**
	 * 提交短信设置智能监控设置
	 * 
	 * 注意：提交之前，屏蔽checked监听
	 */
	protected void submitShieldSetting(final boolean isChecked) {
		timesetTv.setTextColor(getResources().getColor(R.color.gray));
		timeSettingLayout.setVisibility(View.GONE);
		// The listener must be off before the callbacks call setChecked to restore the old state;
		// otherwise that restore would fire another submit.
		shieldCb.setOnCheckedChangeListener(null);
		shieldCb.setVisibility(View.GONE);
		progressingBar.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		// Times are sent only when turning the feature on; the values come from the labels, so
		// callers must set the labels first.
		if (isChecked) {
			params.put("status", "1");// 短信监控打开
			params.put("start_time", startTv.getText().toString());
			params.put("end_time", endTv.getText().toString());
		} else {
			params.put("status", "0");// 短信监控关闭
		}
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Setbother,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " tijiao response=" + response);
						timesetTv.setTextColor(getResources().getColor(
								R.color.black));
						shieldCb.setVisibility(View.VISIBLE);
						progressingBar.setVisibility(View.GONE);
						// On success the new state becomes the fallback that later failures roll
						// back to.
						if (response.optInt("ret") == 1) {// 调用成功
							if (isChecked) {
								status_old = 1;
								timeSettingLayout.setVisibility(View.VISIBLE);
							} else {
								status_old = 0;
								timeSettingLayout.setVisibility(View.GONE);
							}
							start_time_old = startTv.getText().toString()
									.trim();
							end_time_old = endTv.getText().toString().trim();
						} else {
							// The server rejected the change, so the checkbox and time row go back
							// to the last confirmed state.
							Toast.makeText(ShortMessageShieldActivity.this,
									"短信免打扰未同步", 2000).show();
							// 根据原来状态进行界面恢复
							if (status_old == 0) {
								shieldCb.setChecked(false);
								timeSettingLayout.setVisibility(View.GONE);
							} else {
								shieldCb.setChecked(true);
								timeSettingLayout.setVisibility(View.VISIBLE);
							}
							
							// Times are restored only if a confirmed value exists, so labels are
							// never overwritten with an empty string.
							if(!TextUtils.isEmpty(start_time_old)){
								startTv.setText(start_time_old);
								endTv.setText(end_time_old);
							}
						}
						// Re-enabled only after any restoring setChecked call above, so the
						// restore does not submit again.
						shieldCb.setOnCheckedChangeListener(onCheckedChangeListener);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ShortMessageShieldActivity.this,
								"短信免打扰未同步", 2000).show();
						// A network or server error rolls back the same way as a rejected
						// response.
						if(!TextUtils.isEmpty(start_time_old)){
							startTv.setText(start_time_old);
							endTv.setText(end_time_old);
						}
						//根据原来状态进行界面恢复
						if (status_old == 0) {
							shieldCb.setChecked(false);
							timeSettingLayout.setVisibility(View.GONE);
						} else {
							shieldCb.setChecked(true);
							timeSettingLayout.setVisibility(View.VISIBLE);
						}
						timesetTv.setTextColor(getResources().getColor(
								R.color.black));
						shieldCb.setVisibility(View.VISIBLE);
						shieldCb.setOnCheckedChangeListener(onCheckedChangeListener);
						// Resets the checkbox image to the one the fetch path uses after a
						// successful load.
						shieldCb.setButtonDrawable(getResources().getDrawable(R.drawable.join_clazz));
						progressingBar.setVisibility(View.GONE);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 短信设置的取值
	 */
	private void fetchCurrentSetting() {
		timesetTv.setTextColor(getResources().getColor(R.color.gray));
		progressingBar.setVisibility(View.VISIBLE);
		// Shows the unchecked-style image and hides the checkbox until the server state is known.
		shieldCb.setButtonDrawable(getResources().getDrawable(R.drawable.join_clazz_uncheck));
		shieldCb.setVisibility(View.GONE);
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Getbother, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  response=" + response);
						timesetTv.setTextColor(getResources().getColor(
								R.color.black));
						progressingBar.setVisibility(View.GONE);
						shieldCb.setVisibility(View.VISIBLE);
						// On success the server's state becomes the baseline, and normal toggling
						// is enabled.
						if (response.optInt("ret") == 1) {
							shieldCb.setButtonDrawable(getResources().getDrawable(R.drawable.join_clazz));
							JSONObject bothersetting = response.optJSONObject("bothersetting");
							// setChecked runs here while no change listener is attached, so
							// showing the loaded state does not post it back.
							if (bothersetting.optInt("status") == 1) {// 短信监测已开启
								shieldCb.setChecked(true);
								timeSettingLayout.setVisibility(View.VISIBLE);
							} else {
								shieldCb.setChecked(false);
								timeSettingLayout.setVisibility(View.GONE);
							}
							startTv.setText(bothersetting.optString("startTime")
									.toString().trim());
							endTv.setText(bothersetting.optString("endTime")
									.toString().trim());
							// Records the baseline that later failed submits roll back to.
							status_old = bothersetting.optInt("status");
							start_time_old = startTv.getText().toString()
									.trim();
							end_time_old = endTv.getText().toString().trim();
							// Swaps the retry click listener for the change listener, so toggles
							// now submit.
							shieldCb.setOnCheckedChangeListener(onCheckedChangeListener);
							shieldCb.setOnClickListener(null);
						} else {
							Toast.makeText(ShortMessageShieldActivity.this,
									"短信免打扰未同步", 2000).show();
							timeSettingLayout.setVisibility(View.GONE);
							shieldCb.setOnCheckedChangeListener(null);
							// On failure the checkbox acts as a retry button instead of a toggle.
							shieldCb.setOnClickListener(onCheckedClickListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						timesetTv.setTextColor(getResources().getColor(
								R.color.black));
						progressingBar.setVisibility(View.GONE);
						timeSettingLayout.setVisibility(View.GONE);
						shieldCb.setVisibility(View.VISIBLE);
						// Network failure is handled like a rejected fetch: toggling is disabled
						// and a tap retries.
						shieldCb.setOnCheckedChangeListener(null);
						shieldCb.setOnClickListener(onCheckedClickListener);
						Toast.makeText(ShortMessageShieldActivity.this,
								"短信免打扰未同步", 2000).show();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 根据时间设置返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no OK result and leaves both the labels and the server
		// untouched.
		if (resultCode == Activity.RESULT_OK && requestCode == TIME_SET_CODE) {
			// 回填数据至UI
			startTime = data
					.getStringExtra(TimeSettingActivity.START_TIME);
			endTime = data
					.getStringExtra(TimeSettingActivity.END_TIME);
			// The labels are set before submitting because submitShieldSetting reads the times
			// from them.
			startTv.setText(startTime);
			endTv.setText(endTime);
			LogUtils.e(startTime + "   " + endTime);
			// 提交数据至服务
			submitShieldSetting(true);
		}
	}
}
