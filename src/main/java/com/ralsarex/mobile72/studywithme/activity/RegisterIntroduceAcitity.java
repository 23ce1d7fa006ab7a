/*
 * Shows the registration terms of service in a WebView and keeps the app-wide active flag in step
 * with this screen's lifecycle. onCreate wires the back button to finish and loads a page from the
 * interface server with JavaScript on. onResume registers the activity with ActivityMgr and, if
 * the app was inactive, marks it active again. onStop marks the app inactive and records the task
 * id when isAppOnForeground reports another package on top. onDestroy removes the activity from
 * ActivityMgr.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.shortcutbager.ShortcutBadger;

import java.util.List;

/**
 * 注册-服务条款类
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class RegisterIntroduceAcitity extends Activity {
	
	private ImageView back;
	private TextView common_title_middle;
	private WebView notifyWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_introduce);
		back = (ImageView) findViewById(R.id.common_title_left);
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		notifyWebview = (WebView) findViewById(R.id.introduce_webview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		common_title_middle.setText("服务条款");
		notifyWebview.getSettings().setJavaScriptEnabled(true);
		// The URL is the interface server base followed by a fixed path, and JavaScript was
		// enabled on the line above so the page's scripts run.
		notifyWebview.loadUrl(Consts.INTERFACE_SERVER + "/Intro/service.jsp");
	}

	@Override
	protected void onDestroy() {
		ActivityMgr.getInstance().removeActivity(this); // 将此activity从list中移除
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityMgr.getInstance().push(this);
		// Only the first resume after the app went inactive does this work; later resumes while it
		// is still active skip it.
		if (!BaseApplication.getInstance().getIsActive()) {
			// app unactive to active
			BaseApplication.getInstance().setIsActive(true);

			// A resume caused by tapping a notification just consumes the flag and leaves the
			// badge alone; any other return to the app sets the shortcut badge count to 0.
			if (BaseApplication.getInstance().getIsClickNotification()) {
				BaseApplication.getInstance().setIsClickNotification(false);
			} else {
				ShortcutBadger.with(RegisterIntroduceAcitity.this).count(0);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// onStop also fires when moving to another screen of this app, so the flag is cleared only
		// when the top task belongs to another package.
		if (!isAppOnForeground()) {
			BaseApplication.getInstance().setIsActive(false);
			BaseApplication.getInstance().setTaskId(getTaskId());

		}
	}

	/**
	 * @return true-前台， false-后台
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Returns a list of the tasks that are running on the device
		List<RunningTaskInfo> appProcesses = activityManager.getRunningTasks(20);
		LogUtils.w("top pack=" + appProcesses.get(0).topActivity.getPackageName());
		LogUtils.w("top pack=" + appProcesses.get(0).topActivity.toString());

		if (appProcesses.get(0).topActivity.getPackageName().equals(getPackageName())) {
			LogUtils.d("前台运行");
			return true;
		}

		// Scanning the remaining tasks only chooses which message is logged; the method returns
		// false whether or not the package is found.
		boolean succ = false;
		for (RunningTaskInfo appProcess : appProcesses) {
			if (appProcess.topActivity.getPackageName().equals(getPackageName())) {
				LogUtils.d("后台运行");
				succ = true;
				break;
			}
		}

		if (!succ) {
			LogUtils.d("没有运行");
		}

		return false;
	}

}
