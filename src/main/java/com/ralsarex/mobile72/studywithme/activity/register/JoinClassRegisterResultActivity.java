/*
 * Shows the school, grade and class that the user picked during registration, and then sends the
 * final registration to the server. The caller builds the launch Intent with getStartIntent, and
 * onCreate reads those extras back. The role extra decides whether the subject picker or the
 * child-name field is shown. For role 1, onCreate fetches grade and subject data and builds a
 * CheckPop of the subjects for the passed grade id; onCheckChange then copies the checked names
 * into the dropdown text. Pressing complete checks the visible field, posts a role_list JSON
 * array, and on success returns RESULT_OK and closes.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ralsarex.mobile72.studywithme.data.RegisterInfo;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.CheckPop;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinClassRegisterResultActivity extends BaseActivity
		implements View.OnClickListener, CheckPop.CheckPopListener {
	
	private static final String TAG = JoinClassRegisterResultActivity.class.getSimpleName();
	
	/**
	 * These extra keys are shared only between getStartIntent and the reads in this activity. If
	 * one side changes without the other, the read falls back to its default or gets null.
	 */
	private static final String TELE_NUM_KEY = "tele_num_key";
	private static final String ROLE_TYPE_KEY = "role_type_key";
	private static final String PROVINCE_NAME_KEY = "province_name_key";
	private static final String CITY_NAME_KEY = "city_name_key";
	private static final String DISTRICT_NAME_KEY = "district_name_key";
	private static final String SCHOOL_NAME_KEY = "school_name_key";
	private static final String GRADE_NAME_KEY = "grade_name_key";
	private static final String GRADE_MID_KEY = "grade_mid_key";
	private static final String CLASS_NAME_KEY = "class_name_key";
	private static final String CLASS_ID_KEY = "class_id_key";
	
	private TextView common_title_middle;
	private ImageView back;
	private TextView resultProvince;
	private TextView resultCity;
	private TextView resultDistrict;
	private TextView resultGrade;
	private TextView resultSchool;
	private TextView resultClass;
	private Button complete;
	private LinearLayout teachSubjectLayout;
	private LinearLayout childNameLayout;
	private EditText childNameEt;
	private TextView subjectsDropDown;
	private TextView resultOptionHint;
	
	/**
	 * This is created only after the grade/subject response lists subjects for the passed grade,
	 * and stays null otherwise. completeRegister reads its checked set for role 1.
	 */
	private CheckPop subjectChoosePop;
	/**
	 * This is read once in onCreate. A value of 1 selects the subject path, and any other value
	 * selects the child-name path.
	 */
	private int roleType;
	
	/**
	 * Copies the name argument, the role, and each display name and id out of registerInfo into
	 * extras, so the activity keeps no RegisterInfo of its own. The grade and class ids are later
	 * read back as longs.
	 */
	public static Intent getStartIntent(Context context,String name,RegisterInfo registerInfo,int type){
		Intent intent = new Intent(context,JoinClassRegisterResultActivity.class);
		intent.putExtra(TELE_NUM_KEY, name);
		intent.putExtra(ROLE_TYPE_KEY, type);
		intent.putExtra(PROVINCE_NAME_KEY, registerInfo.getProvinceName());
		intent.putExtra(CITY_NAME_KEY, registerInfo.getCityName());
		intent.putExtra(DISTRICT_NAME_KEY, registerInfo.getDistrictName());
		intent.putExtra(SCHOOL_NAME_KEY, registerInfo.getSchoolName());
		intent.putExtra(GRADE_NAME_KEY, registerInfo.getGradeName());
		intent.putExtra(GRADE_MID_KEY, registerInfo.getGradeId()); 
		intent.putExtra(CLASS_NAME_KEY, registerInfo.getClassName());
		intent.putExtra(CLASS_ID_KEY, registerInfo.getClassId());
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_register_result_layout);
		initView();
		common_title_middle.setText("用户注册");
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		// A missing extra counts as role 1.
		roleType = getIntent().getIntExtra(ROLE_TYPE_KEY, 1);
		if(roleType == 1){
			// Only role 1 fetches the subject list. The request is asynchronous, so the dropdown
			// has no click listener until the response arrives.
			getGradeSubjectInfo();
			teachSubjectLayout.setVisibility(View.VISIBLE);
			childNameLayout.setVisibility(View.GONE);
		}
		else{
			teachSubjectLayout.setVisibility(View.GONE);
			childNameLayout.setVisibility(View.VISIBLE);
		}
		resultProvince.setText(getIntent().getStringExtra(PROVINCE_NAME_KEY));
		resultCity.setText(getIntent().getStringExtra(CITY_NAME_KEY));
		resultDistrict.setText(getIntent().getStringExtra(DISTRICT_NAME_KEY));
		resultSchool.setText(getIntent().getStringExtra(SCHOOL_NAME_KEY));
		resultGrade.setText(getIntent().getStringExtra(GRADE_NAME_KEY));
		resultClass.setText(getIntent().getStringExtra(CLASS_NAME_KEY));
	}
	
	private void initView(){
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		back = (ImageView) findViewById(R.id.common_title_left);
		complete = (Button) findViewById(R.id.complete);
		childNameLayout = (LinearLayout) findViewById(R.id.child_name);
		teachSubjectLayout = (LinearLayout) findViewById(R.id.teach_subject_layout);
		subjectsDropDown = (TextView) findViewById(R.id.subjects_dropdown);
		resultOptionHint = (TextView) findViewById(R.id.option_hint1);
		childNameEt = (EditText) findViewById(R.id.child_name_et);
		resultProvince = (TextView) findViewById(R.id.result_province);
		resultCity = (TextView) findViewById(R.id.result_city);
		resultDistrict = (TextView) findViewById(R.id.result_district);
		resultSchool = (TextView) findViewById(R.id.result_school);
		resultGrade = (TextView) findViewById(R.id.result_grade);
		resultClass = (TextView) findViewById(R.id.result_class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		case R.id.complete:
			completeRegister();
			break;
		default:
			break;
		}
	}

	/**
	 * Validation depends on the role. Role 1 checks the dropdown text, which onCheckChange fills,
	 * so empty text means no subject is checked. Other roles need a child name that is not blank
	 * after trimming.
	 */
	private void completeRegister() {
		String childName = null;
		if(roleType == 1){
			if(TextUtils.isEmpty(subjectsDropDown.getText().toString())){
				Toast.makeText(this, "没有选择教学科目", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else{
			childName = childNameEt.getText().toString().trim();
			if(TextUtils.isEmpty(childName)){
				Toast.makeText(this, "请输入孩子姓名", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The value passed as name to getStartIntent is sent here as tele_number.
		params.put("tele_number", getIntent().getStringExtra(TELE_NUM_KEY));
		
		// role_list is a JSON array holding one object, turned into a string so it travels as a
		// single form parameter. For role 2 the object carries role 2, the class_id and
		// child_name.
		JSONArray jsonArray = new JSONArray();
		JSONObject singleRegisterObject = new JSONObject();
		try {
			singleRegisterObject.put("role", roleType);
			// A missing class id extra is sent as 0.
			singleRegisterObject.put("class_id",getIntent().getLongExtra(CLASS_ID_KEY, 0));

			if(roleType==1){
				// Joins the checked subject ids with commas, so ids 3 and 7 give "3,7". The order
				// follows the pop's checked set.
				StringBuilder builder = null;
				for (SimpleValue simpleValue : subjectChoosePop.getCheckedSet()) {
					if (builder == null) {
						builder = new StringBuilder(String.valueOf(simpleValue.getId()));
					} else {
						builder.append(",").append(simpleValue.getId());
					}
				}
				singleRegisterObject.put("subject_ids",builder.toString());
			}
			else{
				singleRegisterObject.put("child_name",childName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		jsonArray.put(singleRegisterObject);
		params.put("role_list", jsonArray.toString());
		params.put("term_system ", "android");

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CompleteRegister,
				Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// This endpoint reports success with result == 1. Any other body is passed
						// to StatusUtils.handleStatus.
						if (response.optInt("result") == 1) {
							Toast.makeText(JoinClassRegisterResultActivity.this, "注册成功",
									Toast.LENGTH_SHORT).show();
							// Tells the launching activity that registration finished.
							setResult(RESULT_OK);
							finish();
						} else {
							StatusUtils.handleStatus(
									response,JoinClassRegisterResultActivity.this);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error,JoinClassRegisterResultActivity.this);
					}

				});
		// The request is queued under TAG on the application-wide queue.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Loads every grade with its subjects, keeps the subjects of the grade passed in for the pop,
	 * and stores all parsed grades in the account database.
	 */
	private void getGradeSubjectInfo(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETGRADESUBJECT);
		
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetGradeSubject,
				Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// This endpoint reports success with ret == 1, unlike the result field
						// used by the register call.
						if(response.optInt("ret") == 1){
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							int mGradeId = 0;
							// The long grade id is narrowed to int so it can be compared with
							// GradeSubjectInfo values. A missing id reads as 0, which skips both
							// building the pop and the database insert.
							mGradeId = (int) getIntent().getLongExtra(GRADE_MID_KEY,0L);
							if(jsonObjs != null && mGradeId>0){
								List<SimpleValue> popList = null;
								final List<GradeSubjectInfo> list = new ArrayList<GradeSubjectInfo>();
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
										GradeSubjectInfo gs = GradeSubjectInfo.parseFromJson(jsonObj);
										// If several entries match the grade, the last one wins,
										// because popList is replaced each time. An entry that
										// fails to parse is logged and left out of list.
										if(gs.getValue() == mGradeId){
											popList = new ArrayList<SimpleValue>();
											for (GradeSubjectInfo.Subject subject : gs.getSubjects()) {
												popList.add(new SimpleValue(subject.getValue(),subject.getName()));
											}
										}
										list.add(gs);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// When no entry matches the grade, no pop is built and the
								// dropdown stays unclickable, but the parsed grades are still
								// saved.
								if(popList != null){
									// The pop is two thirds of the screen width, so a
									// 1080-pixel-wide display gives 720.
									int screenWidth = JoinClassRegisterResultActivity.this.getWindowManager().getDefaultDisplay().getWidth();
									subjectChoosePop = new CheckPop(JoinClassRegisterResultActivity.this, JoinClassRegisterResultActivity.this,popList,screenWidth*2/3);
									subjectsDropDown.setOnClickListener(showPopListener);
								}
								// The insert runs on a new thread, off the main thread. list is
								// final so the anonymous thread can capture it.
								new Thread(){
									public void run() {
										super.run();
										BaseApplication.getInstance().getAccountDB().insertGradeSubjectInfo(list);
									};
								}.start();
							}
						} else {
							StatusUtils.handleStatus(response,JoinClassRegisterResultActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error,JoinClassRegisterResultActivity.this);
					}

				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * This listener is attached only right after subjectChoosePop is assigned, so its click always
	 * finds a built pop.
	 */
	private View.OnClickListener showPopListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The pop is anchored to the option hint view.
			subjectChoosePop.show(resultOptionHint);
		}
	};
	
	@Override
	public void onCheckChange(Set<SimpleValue> checkedSet) {
		StringBuilder builder = null;
		String s;
		for (SimpleValue simpleValue : checkedSet) {
			if (builder == null) {
				builder = new StringBuilder(simpleValue.getName());
			} else {
				builder.append(",").append(simpleValue.getName());
			}
		}
		s = (builder == null) ? "" : builder.toString();
		
		subjectsDropDown.setText(s);
	}
	
}
