/*
 * Shows the details of one third-party app passed as a Serializable intent extra, and finishes
 * when the extra is missing. It fills in the name, description, cover image and a styled
 * user-count line. A checkbox, also toggled by tapping its surrounding row, writes a per-app
 * boolean to the "permission_start_app" preferences.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.ThirdPartyApp;

/**
 * 应用详情<br>
 * 第三方教育应用详细说明
 * 
 */
public class ApplicationDetailsActivity extends BaseActivity {

	public static final String TAG = "ApplicationDetailsActivity";

	/**
	 * Intent extra key for the ThirdPartyApp being shown.
	 */
	public static final String APP_KEY = "app_key";

	private CheckBox checkNext;

	private ImageView imagePic;

	private TextView textTitle, textIntro, textUserNum;

	private Button btnStartApp;

	private LinearLayout linearBtn;

	private ThirdPartyApp mThirdPartyApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_details);
		setTitle("应用详情");
		mThirdPartyApp = (ThirdPartyApp) getIntent().getSerializableExtra(
				APP_KEY);
		if (mThirdPartyApp == null) {
			finish();
		} else {
			initView();
			textTitle.setText(mThirdPartyApp.getAppName());
			// The line is built from three HTML fragments appended to the same TextView, so the
			// number gets its own colour. The number is a literal in the markup, not a value read
			// from mThirdPartyApp.
			textUserNum
					.setText(Html
							.fromHtml("<font color='#444444'><b>共</b></font>"));
			textUserNum.append(Html
					.fromHtml("<font color='#f40d0d'><b>4261536</b></font>"));
			textUserNum
					.append(Html
							.fromHtml("<font color='#444444'><b>个人使用</b></font>"));
			textIntro.setText(mThirdPartyApp.getAppDescription());
			// getCoverUrl is used as a drawable resource id here, not as a web address.
			imagePic.setImageResource(mThirdPartyApp.getCoverUrl());
			btnStartApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			linearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flipping the checkbox from the row also fires onCheckedChanged, so a tap on
					// the row saves the new state too.
					if (checkNext.isChecked()) {
						checkNext.setChecked(false);
					} else {
						checkNext.setChecked(true);
					}
				}
			});
			checkNext
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Both branches write the checked state under "appnum" plus the app
							// id; for id 7 the key is "appnum7". commit writes it synchronously.
							SharedPreferences mySharedPreferences = getSharedPreferences(
									"permission_start_app",
									Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences
									.edit();
							if (isChecked) {
								editor.putBoolean(
										"appnum" + mThirdPartyApp.getId(), true);
								editor.commit();
							} else {
								editor.putBoolean(
										"appnum" + mThirdPartyApp.getId(),
										false);
								editor.commit();
							}
						}
					});
		}
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		// Must run before onCreate touches any of these views, since they are all looked up here.
		textTitle = (TextView) findViewById(R.id.text_title);
		textUserNum = (TextView) findViewById(R.id.text_usernum);
		textIntro = (TextView) findViewById(R.id.text_intro);
		btnStartApp = (Button) findViewById(R.id.btn_app_start);
		imagePic = (ImageView) findViewById(R.id.image_pic);
		checkNext = (CheckBox) findViewById(R.id.check_start_nexttime);
		linearBtn = (LinearLayout) findViewById(R.id.linear_btn);
	}
}
