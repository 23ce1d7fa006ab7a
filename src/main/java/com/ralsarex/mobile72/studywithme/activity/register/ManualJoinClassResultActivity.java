/*
 * Shows a summary of a manually chosen school, grade and class, plus either teaching subjects or a
 * child's name, and on confirmation posts a join-class request. Callers build the start intent
 * with one of two static factories, which fix the role (1 or 3) and carry every value. onCreate
 * fills the views from those extras, and completeJoinClass later reads the same extras again for
 * the request body. A successful join restarts the IM login, reloads classes, sets JPush tags and
 * then fetches contacts, which SaveContactTask stores off the UI thread before closing the screen
 * with RESULT_OK. The complete button stays disabled while the join request is in flight.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.event.RefreshClassesEvent;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualJoinClassResultActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = ManualJoinClassResultActivity.class.getSimpleName();
	private TextView common_title_middle;
	private ImageView back;
	private Button complete;
	private TextView resultProvince, resultCity, resultDistrict, resultSchool, resultGrade, resultClass;
	private TextView resultOptionHint, resultOptionShow;//老师和家长不同角色时的展示部分
	
	/**
	 * Read once in onCreate and reused by completeJoinClass, both as the role parameter and to
	 * choose between sending subject ids or a child name.
	 */
	private int roleType;
	/**
	 * Extra keys shared by the two factories, onCreate and completeJoinClass, so a renamed key
	 * must change in all of them together.
	 */
	private static final String ROLE_TYPE_KEY = "role_type_key";
	private static final String TEACHING_SUBJECTS_KEY = "teach_subjects_key";
	private static final String CHILD_NAME_KEY = "child_name_key";
	private static final String PROVINCE_NAME_KEY = "province_name_key";
	private static final String CITY_NAME_KEY = "city_name_key";
	private static final String DISTRICT_NAME_KEY = "district_name_key";
	private static final String SCHOOL_ID_KEY = "school_id_key";
	private static final String SCHOOL_NAME_KEY = "school_name_key";
	private static final String GRADE_NAME_KEY = "grade_name_key";
	private static final String GRADE_MID_KEY = "grade_mid_key";
	private static final String CLASS_NAME_KEY = "class_name_key";
	private static final String CLASS_MID_KEY = "class_mid_key";
	
	/**
	 * Builds the parent start intent: role 3, with the child's name in place of subjects; the
	 * three ids are longs and are read back with a default of 0 if absent.
	 */
	public static Intent getStartParentIntent(Context c, String childName, String provinceName, String cityName, String districtName, String schoolName
			, long schoolId, String gradeName, long mGradeId, String className, long mClassId){
		Intent intent = new Intent(c, ManualJoinClassResultActivity.class);
		intent.putExtra(ROLE_TYPE_KEY, 3);
		intent.putExtra(CHILD_NAME_KEY, childName);
		intent.putExtra(PROVINCE_NAME_KEY, provinceName);
		intent.putExtra(CITY_NAME_KEY, cityName);
		intent.putExtra(DISTRICT_NAME_KEY, districtName);
		intent.putExtra(SCHOOL_NAME_KEY, schoolName);
		intent.putExtra(SCHOOL_ID_KEY, schoolId);
		intent.putExtra(GRADE_NAME_KEY, gradeName);
		intent.putExtra(GRADE_MID_KEY, mGradeId);
		intent.putExtra(CLASS_NAME_KEY, className);
		intent.putExtra(CLASS_MID_KEY, mClassId);
		return intent;
	}
	
	/**
	 * Builds the teacher start intent: role 1 and the subject set, stored as a Serializable
	 * TreeSet so onCreate and completeJoinClass can cast it back.
	 */
	public static Intent getStartTeacherIntent(Context c, TreeSet<SimpleValue> teachSubjects, String provinceName
			, String cityName, String districtName, String schoolName, long schoolId, String gradeName
			, long mGradeId, String className, long mClassId){
		Intent intent = new Intent(c, ManualJoinClassResultActivity.class);
		intent.putExtra(ROLE_TYPE_KEY, 1);
		intent.putExtra(TEACHING_SUBJECTS_KEY, teachSubjects);
		intent.putExtra(PROVINCE_NAME_KEY, provinceName);
		intent.putExtra(CITY_NAME_KEY, cityName);
		intent.putExtra(DISTRICT_NAME_KEY, districtName);
		intent.putExtra(SCHOOL_NAME_KEY, schoolName);
		intent.putExtra(SCHOOL_ID_KEY, schoolId);
		intent.putExtra(GRADE_NAME_KEY, gradeName);
		intent.putExtra(GRADE_MID_KEY, mGradeId);
		intent.putExtra(CLASS_NAME_KEY, className);
		intent.putExtra(CLASS_MID_KEY, mClassId);
		return intent;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_register_result_layout);
		initView();
		common_title_middle.setText("加入班级");
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		
		// A missing role extra falls back to 1, which takes the teacher branch and expects the
		// subject extra to be present.
		roleType = getIntent().getIntExtra(ROLE_TYPE_KEY, 1);
		if(roleType == 1){
			resultOptionHint.setText(getString(R.string.teach_object));
			TreeSet<SimpleValue> preSubjects = (TreeSet<SimpleValue>) getIntent().getSerializableExtra(TEACHING_SUBJECTS_KEY);
			StringBuilder preSubjectsString = null;
			// Joins subject names with commas in the set's iteration order, so names A then B give
			// "A,B"; the builder is only created at the first element, so no leading comma
			// appears.
			for(SimpleValue value : preSubjects){
				if(preSubjectsString == null)
					preSubjectsString = new StringBuilder(value.getName());
				else
					preSubjectsString.append(","+value.getName());
			}
			resultOptionShow.setText(preSubjectsString.toString());
		}else{
			// Any role other than 1, including 3 from the parent factory, shows the child's name
			// instead of subjects.
			resultOptionHint.setText(getString(R.string.child_name));
			resultOptionShow.setText(getIntent().getStringExtra(CHILD_NAME_KEY));
		}
		
		resultProvince.setText(getIntent().getStringExtra(PROVINCE_NAME_KEY));
		resultCity.setText(getIntent().getStringExtra(CITY_NAME_KEY));
		resultDistrict.setText(getIntent().getStringExtra(DISTRICT_NAME_KEY));
		resultSchool.setText(getIntent().getStringExtra(SCHOOL_NAME_KEY));
		resultGrade.setText(getIntent().getStringExtra(GRADE_NAME_KEY));
		resultClass.setText(getIntent().getStringExtra(CLASS_NAME_KEY));
	}
	
	/**
	 * Must run after setContentView and before any view field is used; the back control is the
	 * title bar's left image.
	 */
	private void initView(){
		common_title_middle = (TextView)findViewById(R.id.common_title_middle);
		back = (ImageView)findViewById(R.id.common_title_left);
		complete = (Button)findViewById(R.id.complete);
		resultProvince = (TextView)findViewById(R.id.result_province);
		resultCity = (TextView)findViewById(R.id.result_city);
		resultDistrict = (TextView)findViewById(R.id.result_district);
		resultOptionHint = (TextView)findViewById(R.id.result_option_hint);
		resultOptionShow = (TextView)findViewById(R.id.result_option_show);
		resultSchool = (TextView)findViewById(R.id.result_school);
		resultGrade = (TextView)findViewById(R.id.result_grade);
		resultClass = (TextView)findViewById(R.id.result_class);
	}

	@Override
	public void onClick(View v) {
		// The title's left image closes the screen without sending anything, and the complete
		// button sends the join request.
		switch(v.getId()){
			case R.id.common_title_left:
				finish();
				break;
			case R.id.complete:
				completeJoinClass();
				break;
		}
	}
	
	private void completeJoinClass(){
		// All form values are strings, so an id missing from the intent is sent as "0".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("role", String.valueOf(roleType));
		params.put("school_id", String.valueOf(getIntent().getLongExtra(SCHOOL_ID_KEY, 0)));
		params.put("m_grade_id", String.valueOf(getIntent().getLongExtra(GRADE_MID_KEY, 0)));
		params.put("m_grade_name", getIntent().getStringExtra(GRADE_NAME_KEY));
		params.put("m_class_id", String.valueOf(getIntent().getLongExtra(CLASS_MID_KEY, 0)));
		params.put("m_class_name", getIntent().getStringExtra(CLASS_NAME_KEY));
		if(roleType == 1){
			TreeSet<SimpleValue> preSubjects = (TreeSet<SimpleValue>) getIntent().getSerializableExtra(TEACHING_SUBJECTS_KEY);
			StringBuilder preSubjectsString = null;
			// Same comma join as in onCreate but over ids, so subjects with ids 2 and 5 send
			// subject_ids "2,5".
			for(SimpleValue value : preSubjects){
				if(preSubjectsString == null)
					preSubjectsString = new StringBuilder(String.valueOf(value.getId()));
				else
					preSubjectsString.append(","+value.getId());
			}
			params.put("subject_ids", preSubjectsString.toString());
		}else{
			params.put("child_name", getIntent().getStringExtra(CHILD_NAME_KEY));
		}
		
		// Volley delivers both listeners on the main thread, which is why they can touch the
		// button and show toasts directly.
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"+Consts.SERVER_CompleteJoinClass, Request.Method.POST,
                params, true, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Re-enabled on every response, success or not, so the user can press
                        // again.
                        complete.setEnabled(true);
                        LogUtils.d("response=" + response);
                        // This endpoint reports success with ret 1; any other value goes to
                        // StatusUtils.
                        if (response.optInt("ret") == 1) {
                        	LogUtils.d("QXIM", "在登录状态加入班级后，重启im服务");
                        	// Restarts the IM login once the user has joined, as the log line
                        	// above states.
                        	BaseApplication.getInstance().reLoginIm();
                        	Toast.makeText(ManualJoinClassResultActivity.this, "加入班级成功", Toast.LENGTH_SHORT).show();
                            // Asks the task manager to reload the classes of the current user id.
                            getTaskManager().getClasses(String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));

                            if (BaseApplication.getInstance().getCurrentAccount() != null) {
								// Collects the push tags: user 42 in classes 7 and 9 yields
								// USER_42, CLASS_7 and CLASS_9, and the HashSet keeps only one
								// copy of a repeated class id.
								Set<String> tagSet = new HashSet<String >();
								tagSet.add("USER_"+BaseApplication.getInstance().getCurrentAccount().getUserId());
								LogUtils.d("userid ==  " + BaseApplication.getInstance().getCurrentAccount().getUserId());
								if (BaseApplication.getInstance().getCurrentAccount().getClasses() != null) {
									Clazz[] clazz = BaseApplication
											.getInstance().getCurrentAccount()
											.getClasses();
									for (int i = 0; i < clazz.length; i++) {
										tagSet.add("CLASS_" + clazz[i].getId());
										LogUtils.d("classid == "+ clazz[i].getId());
									}
								}
								Account mAccount = BaseApplication.getInstance()
										.getCurrentAccount();
								// Neither factory puts "entrance", so these extra tags are added
								// only when the starting intent carried one of the two values; any
								// other value adds none.
								String entrance = getIntent().getStringExtra(
										"entrance");
								if ("ANDEDU_HLW".equals(entrance)) {
									LogUtils.d("互联网登陆。。。。");
									tagSet.add("ANDEDU_HLW");
									tagSet.add("ANDEDU_HLW_ROLE_"
											+ mAccount.getUserType());
								} else if ("ANDEDU_XXT".equals(entrance)) {
									LogUtils.d("校讯通登陆。。。。");
									tagSet.add("ANDEDU_XXT");
									tagSet.add("ANDEDU_XXT_PROVINCE_"
											+ mAccount.getProvinceType());
									tagSet.add("ANDEDU_XXT_ROLE_"
											+ mAccount.getUserType());
									tagSet.add("ANDEDU_XXT_PROVINCE_"
											+ mAccount.getProvinceType()
											+ "_ROLE_"
											+ mAccount.getUserType());
								}
								// setTags is given the whole set in one call, so every tag has to
								// be gathered first; the callback only logs the response code, and
								// the flow goes on whatever it is.
								JPushInterface.setTags(
										ManualJoinClassResultActivity.this,
										tagSet, new TagAliasCallback() {
											@Override
											public void gotResult(int responseCode,
													String alias,
													Set<String> tags) {
												LogUtils.d("设置tag的回调：  " + responseCode);
											}
										});
							}
                            // Contacts are fetched last, and it is their save, not this handler,
                            // that closes the screen on success.
                            syncSmsContact();
                        } else {
                            // ret -5 closes the screen before StatusUtils handles the response, so
                            // any message it shows comes after finish.
                            if(response.optInt("ret") == -5){
                            	finish();
                            }
                            StatusUtils.handleStatus(response,ManualJoinClassResultActivity.this);
                            
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        complete.setEnabled(true);
                        StatusUtils.handleError(error,ManualJoinClassResultActivity.this);
                    }
                });
		// Disabled before queueing so that repeated taps cannot post the join twice while it is
		// pending.
		complete.setEnabled(false);
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	 /**
	  * Requests the user's contact groups from the login server by user id; the error listener is
	  * empty, so a failure just leaves the screen open.
	  */
	 private void syncSmsContact() {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("id", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
	        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts, Request.Method.POST,
	                params, true, new Response.Listener<JSONObject>() {

	                    @Override
	                    public void onResponse(JSONObject response) {
	                        LogUtils.d("SERVER_getContacts response=" + response);
	                        // Unlike the join request, this endpoint reports success with ret 0.
	                        if (response.optInt("ret") == 0) {
	                            final ClazzWorkContactGroupList result = new ClazzWorkContactGroupList();
	                            // A bad entry stops the loop, but groups parsed before it stay in
	                            // the result and are still saved.
	                            try {
	                                JSONArray list = response.optJSONObject("body").optJSONArray("list");
	                                for (int i = 0; i < list.length(); ++i) {
	                                    result.add(ClazzWorkContactGroup.fromJsonObject(list.optJSONObject(i)));
	                                }
	                            } catch (JsonParseException e) {
	                                e.printStackTrace();
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                            // Only a non-empty list is saved, so an empty one also leaves the
	                            // screen open.
	                            if (result.getList() != null && result.getList().size() > 0) {
	                                syncContactsSucced(result);
	                            }
	                            
	                        }
	                    }
	                }, new Response.ErrorListener() {

	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    }
	                });
	        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG + "getContacts");
	    }
	 
	 /**
	  * Starts the background save; the task, not this method, finishes the activity.
	  */
	 private void syncContactsSucced(ClazzWorkContactGroupList result) {
		 SaveContactTask saveContactTask = new SaveContactTask(result);
	     saveContactTask.execute();
	 }
	 
	 /**
	  * Writes contact groups into the account database off the UI thread, keyed by the current
	  * login name.
	  */
	 class SaveContactTask extends AsyncTask<Void, Void, Boolean>{

         private List<ClazzWorkContactGroup> groups;

         SaveContactTask(ClazzWorkContactGroupList result) {
             groups = result.getList();
         }

         @Override
         protected Boolean doInBackground(Void... params) {
             String account = BaseApplication.getInstance().getCurrentAccount().getLoginName();
             boolean success = BaseApplication.getInstance().getAccountDB().insertContacts(account,groups, true);
             // Only a successful insert posts RefreshClassesEvent, returns RESULT_OK and closes
             // the screen; otherwise the screen stays.
             if (success) {
                 EventBus.getDefault().post(new RefreshClassesEvent());
                 setResult(RESULT_OK);
                 finish();
             }

             // The returned value is true whatever the insert gave.
             return true;
         }

		@Override
		protected void onPostExecute(Boolean result) {
		}

     }
}
