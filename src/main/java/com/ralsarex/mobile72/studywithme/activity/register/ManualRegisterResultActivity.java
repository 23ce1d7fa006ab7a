/*
 * Shows the same school, grade, class and role summary as a last registration step, then posts a
 * registration that carries a phone number and nickname together with a one-element role list. Two
 * static factories fix role 1 with a subject set or role 3 with a child name, and both onCreate
 * and completeRegister read those values back from the intent. The role entry is built as a JSON
 * object and sent as a JSON array string in the role_list form field. The complete button stays
 * disabled while the request runs, and success returns RESULT_OK and closes the screen.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualRegisterResultActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = ManualRegisterResultActivity.class.getSimpleName();
	private TextView common_title_middle;
	private ImageView back;
	private Button complete;
	private TextView resultProvince, resultCity, resultDistrict, resultSchool, resultGrade, resultClass;
	private TextView resultOptionHint, resultOptionShow;//老师和家长不同角色时的展示部分
	
	/**
	 * Read once in onCreate and reused by completeRegister for the role field and to choose
	 * between subject ids and a child name.
	 */
	private int roleType;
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
	 * Phone number and nickname are extras only this screen carries; they go into the top-level
	 * form, not into the role entry.
	 */
	private static final String TELE_NUM_KEY = "tele_num_key";
	private static final String NICK_NAME_KEY = "nick_name_key";
	
	/**
	 * Builds the parent start intent with role 3 and the child's name; ids missing later read back
	 * as 0.
	 */
	public static Intent getStartParentIntent(Context c, String teleNum, String nickName, String childName, String provinceName, String cityName, String districtName, String schoolName
			, long schoolId, String gradeName, long mGradeId, String className, long mClassId){
		Intent intent = new Intent(c, ManualRegisterResultActivity.class);
		intent.putExtra(TELE_NUM_KEY, teleNum);
		intent.putExtra(NICK_NAME_KEY, nickName);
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
	 * Builds the teacher start intent with role 1 and the subject set stored as a Serializable
	 * TreeSet.
	 */
	public static Intent getStartTeacherIntent(Context c, String teleNum, String nickName, TreeSet<SimpleValue> teachSubjects, String provinceName
			, String cityName, String districtName, String schoolName, long schoolId, String gradeName
			, long mGradeId, String className, long mClassId){
		Intent intent = new Intent(c, ManualRegisterResultActivity.class);
		intent.putExtra(TELE_NUM_KEY, teleNum);
		intent.putExtra(NICK_NAME_KEY, nickName);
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
		common_title_middle.setText("用户注册");
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		
		// A missing role extra falls back to 1, which expects the subject extra to be present.
		roleType = getIntent().getIntExtra(ROLE_TYPE_KEY, 1);
		if(roleType == 1){
			resultOptionHint.setText(getString(R.string.teach_object));
			TreeSet<SimpleValue> preSubjects = (TreeSet<SimpleValue>) getIntent().getSerializableExtra(TEACHING_SUBJECTS_KEY);
			StringBuilder preSubjectsString = null;
			// Joins subject names with commas in set order, so names A then B show "A,B".
			for(SimpleValue value : preSubjects){
				if(preSubjectsString == null)
					preSubjectsString = new StringBuilder(value.getName());
				else
					preSubjectsString.append(","+value.getName());
			}
			resultOptionShow.setText(preSubjectsString.toString());
		}else{
			// Any role other than 1, including 3, shows the child's name.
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
	 * Must run after setContentView and before any view field is used.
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
		// The title's left image closes without registering, and the complete button sends the
		// registration.
		switch(v.getId()){
			case R.id.common_title_left:
				finish();
				break;
			case R.id.complete:
				completeRegister();
				break;
		}
	}
	
	private void completeRegister(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tele_number", getIntent().getStringExtra(TELE_NUM_KEY));
		params.put("nickname", getIntent().getStringExtra(NICK_NAME_KEY));

        // A single role entry is wrapped in an array, so a teacher with subject ids 2 and 5 sends
        // role_list as an array holding one object with "role":1 and "subject_ids":"2,5" among its
        // fields.
        JSONArray jsonArray =new JSONArray();
        JSONObject singleRegisterObject = new JSONObject();
        try {
            singleRegisterObject.put("role",roleType);
            // Ids go in as JSON numbers here, unlike the string form fields of the join screen; an
            // id missing from the intent becomes 0.
            singleRegisterObject.put("school_id",getIntent().getLongExtra(SCHOOL_ID_KEY, 0));
            singleRegisterObject.put("m_grade_id",getIntent().getLongExtra(GRADE_MID_KEY, 0));
            singleRegisterObject.put("m_grade_name",getIntent().getStringExtra(GRADE_NAME_KEY));
            singleRegisterObject.put("m_class_id",getIntent().getLongExtra(CLASS_MID_KEY, 0));
            singleRegisterObject.put("m_class_name",getIntent().getStringExtra(CLASS_NAME_KEY));
            if(roleType == 1){

                TreeSet<SimpleValue> preSubjects = (TreeSet<SimpleValue>) getIntent().getSerializableExtra(TEACHING_SUBJECTS_KEY);
                StringBuilder preSubjectsString = null;
                // Builds the comma-separated id list, e.g. ids 2 and 5 give "2,5", with no leading
                // comma because the builder starts at the first element.
                for(SimpleValue value : preSubjects){
                    if(preSubjectsString == null)
                        preSubjectsString = new StringBuilder(String.valueOf(value.getId()));
                    else
                        preSubjectsString.append(","+value.getId());
                }
                singleRegisterObject.put("subject_ids",preSubjectsString.toString());
            }else{
                singleRegisterObject.put("child_name",getIntent().getStringExtra(CHILD_NAME_KEY));
            }


        } catch (JSONException e) {
            // The exception is only printed, and the entry is still added with whatever fields
            // were put before the failure.
            e.printStackTrace();
        }
        jsonArray.put(singleRegisterObject);
        LogUtils.e("role_list内容：" + jsonArray.toString());
        params.put("role_list",jsonArray.toString());
        params.put("term_system", "android");
		
        
        
        
        
		// Volley runs both listeners on the main thread, so they can update the button and show
		// toasts.
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"+Consts.SERVER_CompleteRegister, Request.Method.POST,
                params, false, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	LogUtils.d("response=" + response);
                    	// This endpoint signals success through "result" equal to 1, not the "ret"
                    	// field the join screen checks.
                    	if (response.optInt("result") == 1) {
                    		complete.setEnabled(true);
                    		Toast.makeText(ManualRegisterResultActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    		// RESULT_OK tells the calling screen that registration went through
                    		// before this one closes.
                    		setResult(RESULT_OK);
                    		finish();
                    	}else{
                    		complete.setEnabled(true);
                    		// Any other result re-enables the button so the user can retry after
                    		// StatusUtils reports the status.
                    		StatusUtils.handleStatus(response,ManualRegisterResultActivity.this);
                    	}
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors also re-enable the button before StatusUtils
                        // shows the error.
                        complete.setEnabled(true);
                        StatusUtils.handleError(error,ManualRegisterResultActivity.this);
                    }
                });
		// Disabled before queueing so repeated taps cannot submit the registration twice while it
		// is pending.
		complete.setEnabled(false);
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
}
