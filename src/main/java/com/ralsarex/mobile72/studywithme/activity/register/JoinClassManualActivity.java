/*
 * Lets the user join a class by typing details in by hand, with one input form for teachers and
 * one for parents. The form is a fragment placed in R.id.container, and the role tabs swap it only
 * after the user confirms that switching clears the data. The chosen role is held in currentRole,
 * written to saved state, and passed on when the user moves to the scan screen. On every creation
 * the screen also fetches the grade and subject list from the server and stores it in the account
 * database.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.GradeSubjectInfo;
import com.ralsarex.mobile72.studywithme.fragment.joinclass.JoinClassParentManualFragment;
import com.ralsarex.mobile72.studywithme.fragment.joinclass.JoinClassTeacherManualFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinClassManualActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = JoinClassManualActivity.class
			.getSimpleName();
	/**
	 * Key for the role in the start intent and in saved instance state.
	 */
	private static final String REGISTER_ROLE = "register_role";
	/**
	 * When a screen started with this request code returns RESULT_OK, this screen closes as well.
	 */
	public static final int REQUEST_COMPLETE = 740;
	private LinearLayout manual_input_layout;
	private LinearLayout scan_input_layout;
	private LinearLayout category_view_layout;
	private TextView techerBtn;
	private TextView parentBtn;
	private TextView common_title_middle;
	private ImageView back;
	/**
	 * Role code: 1 for teacher, 3 for parent. Only the two show methods set it after start-up.
	 */
	private int currentRole;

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
		Intent intent = new Intent(context, JoinClassManualActivity.class);
		intent.putExtra(REGISTER_ROLE, userType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		// The shared register layout has a tab bar that this screen does not use.
		findViewById(R.id.tab_layout).setVisibility(View.GONE);
		techerBtn = (TextView) findViewById(R.id.teacher_btn);
		parentBtn = (TextView) findViewById(R.id.parent_btn);
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		common_title_middle.setText("加入班级");
		back = (ImageView) findViewById(R.id.common_title_left);
		manual_input_layout = (LinearLayout) findViewById(R.id.manual_input_layout);
		scan_input_layout = (LinearLayout) findViewById(R.id.scan_input_layout);
		category_view_layout = (LinearLayout) findViewById(R.id.category_view_layout);
		
		// This is the manual screen, so only the entry that leads to scanning is shown.
		scan_input_layout.setVisibility(View.VISIBLE);
		manual_input_layout.setVisibility(View.GONE);
		category_view_layout.setVisibility(View.GONE);
		
		scan_input_layout.setOnClickListener(this);
		back.setOnClickListener(this);
		techerBtn.setOnClickListener(this);
		parentBtn.setOnClickListener(this);

		// A null bundle means a fresh start, so the role comes from the intent, defaulting to
		// teacher.
		if (savedInstanceState == null) {
			// 1 = teacher, otherwise parent
			currentRole = getIntent().getIntExtra(REGISTER_ROLE,
					1);
			// Any value other than 1 opens the parent form, and showParentManualInfo then sets
			// currentRole to 3. For example, an extra of 2 ends up as role 3.
			if (currentRole == 1) {
				showTeacherManualInfo();
			} else {
				showParentManualInfo();
			}
		} else {
			// On recreation only the tab colours are restored. No fragment is replaced, so the
			// container keeps whatever fragment the fragment manager brought back from saved
			// state.
			currentRole = savedInstanceState.getInt(REGISTER_ROLE, 1);
			boolean teacher = currentRole == 1;
			techerBtn.setTextColor(getResources().getColor(teacher
					? R.color.register_tab_text_check : R.color.register_tab_text_normal));
			parentBtn.setTextColor(getResources().getColor(teacher
					? R.color.register_tab_text_normal : R.color.register_tab_text_check));
		}
		// Runs on both fresh starts and recreations, so the grade and subject data is requested
		// again each time.
		getGradeSubjectInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		case R.id.teacher_btn:

			// Nothing changes unless the user confirms. The positive button swaps in a fresh
			// teacher form, and the negative button only closes the dialog. The dialog appears
			// even when the teacher tab is already selected.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("切换将清空数据, 确认切换吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							showTeacherManualInfo();
						}

					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.parent_btn:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("切换将清空数据, 确认切换吗？");
			builder1.setTitle("提示");
			builder1.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							showParentManualInfo();
						}

					});
			builder1.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder1.create().show();
			break;
		// Hands off to the scan screen with the current role, then finishes so the two screens do
		// not stack.
		case R.id.scan_input_layout:
			startActivity(JoinClassPreScanActivity.getStartIntent(this,
					currentRole));
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Marks the parent tab as selected and puts a new parent form in the container.
	 */
	public void showParentManualInfo() {
		currentRole = 3;
		parentBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_check));
		techerBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_normal));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace removes the fragment that is there now, so anything typed into the old form is
		// discarded.
		fragmentTransaction.replace(R.id.container,
				new JoinClassParentManualFragment());
		fragmentTransaction.commit();
	}

	public void showTeacherManualInfo() {
		currentRole = 1;
		techerBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_check));
		parentBtn.setTextColor(getResources().getColor(
				R.color.register_tab_text_normal));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container,
				new JoinClassTeacherManualFragment());
		fragmentTransaction.commit();
	}
	
	/**
	 * Sends the grade and subject request as a POST. It is queued under TAG, and the response is
	 * handled asynchronously on the listeners below.
	 */
	private void getGradeSubjectInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETGRADESUBJECT);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_GetGradeSubject, Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// A ret of 1 counts as success. Any other value, or a missing ret (optInt
						// then yields 0), goes to StatusUtils.handleStatus.
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray(
										"msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// If msglist is missing or not an array, nothing is written to the
							// database.
							if (jsonObjs != null) {
								List<GradeSubjectInfo> list = new ArrayList<GradeSubjectInfo>();
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										// Each entry is parsed separately, and an entry that fails
										// to parse is skipped. Three entries with one bad one
										// store a list of two.
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										GradeSubjectInfo gs = GradeSubjectInfo.parseFromJson(jsonObj);
										list.add(gs);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// The parsed list goes to the account database. An empty msglist
								// still makes this call, with an empty list.
								BaseApplication.getInstance().getAccountDB()
								.insertGradeSubjectInfo(list);
							}
						}else {
							StatusUtils.handleStatus(response, JoinClassManualActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and HTTP failures are passed to the shared error handler, with
						// this activity as context.
						StatusUtils.handleError(arg0, JoinClassManualActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the role so the restore branch of onCreate can colour the tabs correctly.
		outState.putInt(REGISTER_ROLE, currentRole);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both conditions must hold; any other result, or a cancelled one, leaves this screen
		// open.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == REQUEST_COMPLETE) {
				finish();
			}
		}
	}
	
}
