/*
 * Lets the user join a class by scanning a QR code, showing a teacher or parent scan fragment in
 * R.id.container. The role tabs swap the fragment right away, and the manual-input entry passes
 * the role to the manual screen and closes this one. Scan results come back through
 * onActivityResult under one request code per role. The returned text is parsed as registration
 * data and sent to the join-result screen with role 1 or 3. Text that does not parse opens an
 * empty-result screen instead.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QRSearchEmptyActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.RegisterInfo;
import com.ralsarex.mobile72.studywithme.fragment.joinclass.JoinClassParentScanFragment;
import com.ralsarex.mobile72.studywithme.fragment.joinclass.JoinClassTeacherScanFragment;

import org.json.JSONException;

public class JoinClassPreScanActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = JoinClassPreScanActivity.class
			.getSimpleName();
	/**
	 * Key for the role in the start intent and in saved instance state.
	 */
	private static final String REGISTER_ROLE = "register_role";
	private LinearLayout manual_input_layout;
	private LinearLayout scan_input_layout;
	private LinearLayout category_view_layout;
	private TextView techerBtn;
	private TextView parentBtn;
	private TextView common_title_middle;
	private ImageView back;
	private int currentRole;
	/**
	 * Request codes telling a parent scan apart from a teacher scan when the result arrives.
	 */
	public static final int REQUEST_QRSCAN_PARENT = 211;
	public static final int REQUEST_QRSCAN_TEACHER = 212;

	/**
	 * @param context
	 * @param userType
	 *            身份类型
	 * 
	 * @return Intent
	 */
	public static Intent getStartIntent(Context context, int userType) {
		// userType is stored unchanged; onCreate treats 1 as teacher and any other value as
		// parent.
		Intent intent = new Intent(context, JoinClassPreScanActivity.class);
		intent.putExtra(REGISTER_ROLE, userType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		findViewById(R.id.tab_layout).setVisibility(View.GONE);
		techerBtn = (TextView) findViewById(R.id.teacher_btn);
		parentBtn = (TextView) findViewById(R.id.parent_btn);
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		back = (ImageView) findViewById(R.id.common_title_left);
		manual_input_layout = (LinearLayout) findViewById(R.id.manual_input_layout);
		scan_input_layout = (LinearLayout) findViewById(R.id.scan_input_layout);
		category_view_layout = (LinearLayout) findViewById(R.id.category_view_layout);
		common_title_middle.setText("加入班级");

		manual_input_layout.setOnClickListener(this);
		scan_input_layout.setOnClickListener(this);
		back.setOnClickListener(this);
		techerBtn.setOnClickListener(this);
		parentBtn.setOnClickListener(this);

		// This is the scan screen, so only the entry that leads to manual input is shown.
		scan_input_layout.setVisibility(View.GONE);
		manual_input_layout.setVisibility(View.VISIBLE);
		category_view_layout.setVisibility(View.GONE);
		
		// On a fresh start the teacher fragment is committed first. The role-based call below then
		// commits another replace, and the last commit decides which fragment stays.
		if (savedInstanceState == null) {
			showTeacherScanInfo();
			// 1 = teacher, otherwise parent
			currentRole = getIntent().getIntExtra(REGISTER_ROLE,
					1);
			// Any value other than 1 opens the parent scan view, and showParentScanInfo then sets
			// currentRole to 3.
			if (currentRole == 1) {
				showTeacherScanInfo();
			} else {
				showParentScanInfo();
			}
		} else {
			// On recreation only the tab colours follow the saved role. The fragment in the
			// container is whatever the fragment manager restored.
			currentRole = savedInstanceState.getInt(REGISTER_ROLE, 1);
			boolean teacher = currentRole == 1;
			techerBtn.setTextColor(getResources().getColor(
					teacher ? R.color.register_tab_text_check
							: R.color.register_tab_text_normal));
			parentBtn.setTextColor(getResources().getColor(
					teacher ? R.color.register_tab_text_normal
							: R.color.register_tab_text_check));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(REGISTER_ROLE, currentRole);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		// Unlike the manual screen, switching here asks for no confirmation.
		case R.id.teacher_btn:
			showTeacherScanInfo();
			break;
		case R.id.parent_btn:
			showParentScanInfo();
			break;
		// Hands off to the manual screen with the current role and finishes this one.
		case R.id.manual_input_layout:
			startActivity(JoinClassManualActivity.getStartIntent(this,
					currentRole));
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Sets role 1, highlights the teacher tab, and replaces the container with a new teacher scan
	 * fragment.
	 */
	public void showTeacherScanInfo() {
		currentRole = 1;
		techerBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_check));
		parentBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_normal));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace drops whatever fragment was in the container.
		fragmentTransaction.replace(R.id.container,
				new JoinClassTeacherScanFragment());
		fragmentTransaction.commit();
	}

	public void showParentScanInfo() {
		currentRole = 3;
		parentBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_check));
		techerBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_normal));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container,
				new JoinClassParentScanFragment());
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled. Cancelled scans and unknown request codes do nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_QRSCAN_TEACHER:
				try {
					// The scanned text comes from the capture_success_result extra and is parsed
					// as JSON into registration data.
					RegisterInfo registerInfo = RegisterInfo
							.parseFromJson(intent
									.getStringExtra("capture_success_result"));
					Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show();
					// The role code given to the result screen comes from the request code, not
					// from currentRole: 1 here, 3 in the parent case.
					startActivity(ScanJoinClassResultActivity.getStartIntent(
							this, registerInfo, 1));
				} catch (JSONException e) {
					e.printStackTrace();
					// Text that is not valid registration JSON opens the empty-result screen, with
					// a message saying the code is not a class QR code.
					QRSearchEmptyActivity.startActivity(this, "您扫描的二维码不是班级的二维码");
					
				}
				break;
			case REQUEST_QRSCAN_PARENT:
				try {
					// Same handling as the teacher case, except the result screen is given role 3.
					RegisterInfo registerInfo = RegisterInfo
							.parseFromJson(intent
									.getStringExtra("capture_success_result"));
					Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show();
					startActivity(ScanJoinClassResultActivity.getStartIntent(
							this, registerInfo, 3));
				} catch (JSONException e) {
					e.printStackTrace();
					QRSearchEmptyActivity.startActivity(this, "您扫描的二维码不是班级的二维码");
				}
				break;
			default:
				break;
			}
		}
	}
}
