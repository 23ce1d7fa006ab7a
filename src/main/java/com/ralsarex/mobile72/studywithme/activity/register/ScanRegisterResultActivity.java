/*
 * Shows the school, grade and class picked by a scan, collects the role-specific detail and sends
 * the registration-completion request. getStartIntent packs the phone number, nickname, role and
 * location fields into extras, and onCreate displays them. A teacher (role 1) picks subjects from
 * a CheckPop popup, which is filled from the bundled SQLite asset on the first dropdown tap; a
 * parent instead types a child name. completeRegister checks that input, posts one role entry
 * through the application's Volley queue, and on success finishes with RESULT_OK.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.RegisterInfo;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.datasource.AssetsDatabaseManager;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.CheckPop;
import com.ralsarex.mobile72.studywithme.utils.CursorHelper;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own buttons and the subject dropdown, and to CheckPop selection changes, which
 * write the chosen subject names back into the dropdown text.
 */
public class ScanRegisterResultActivity extends BaseActivity implements View.OnClickListener, CheckPop.CheckPopListener {

    private TextView common_title_middle;
    private ImageView back;
    private Button complete;

    private LinearLayout childNameLayout;
    private LinearLayout teachSubjectLayout;

    private EditText childNameEt;
    private TextView subjectsDropDown;

    private TextView resultProvince;
    private TextView resultCity;
    private TextView resultDistrict;
    private TextView resultOptionHint;
    private TextView resultSchool;
    private TextView resultGrade;
    private TextView resultClass;

    
    /**
     * Built lazily by getGradeSubjectInfo on the first dropdown tap; completeRegister reads its
     * checked set for teachers.
     */
    private CheckPop subjectChoosePop;
    
    /**
     * Shared asset-database manager; getValueList opens and closes the subject database through it
     * on each call.
     */
    private AssetsDatabaseManager dbManager;
    
    private static final String TAG = ScanRegisterResultActivity.class
            .getSimpleName();
    /**
     * Extra keys shared by getStartIntent (writer) and onCreate, completeRegister and
     * getGradeSubjectInfo (readers); both sides must use the same key and type.
     */
    private static final String TELE_NUM_KEY = "tele_num_key";
    private static final String ROLE_TYPE_KEY = "role_type_key";
    private static final String NICK_NAME_KEY = "nick_name_key";
    private static final String PROVINCE_NAME_KEY = "province_name_key";
    private static final String CITY_NAME_KEY = "city_name_key";
    private static final String DISTRICT_NAME_KEY = "district_name_key";
    private static final String SCHOOL_NAME_KEY = "school_name_key";
    private static final String GRADE_NAME_KEY = "grade_name_key";
    private static final String GRADE_MID_KEY = "grade_mid_key";
    private static final String CLASS_NAME_KEY = "class_name_key";
    private static final String CLASS_ID_KEY = "class_id_key";

    /**
     * 1 means teacher (subjects required), any other value means parent (child name required); it
     * defaults to 1 when the extra is missing.
     */
    private int roleType;
    
    
    /**
     * Ensures the subject list is queried and the popup built only once, on the first dropdown
     * tap.
     */
    private boolean first = true;
    
    /**
     * Measured widths and computed popup height saved in getGradeSubjectInfo and reused on later
     * taps to decide whether the popup opens below or above the hint.
     */
    private int subjectWidth;
    private int hintWidth;
    private int subjectHeight;
    /**
     * Screen metrics used for the popup gap in dp and for the free space below the hint.
     */
    private DisplayMetrics dm;
    
    
    /**
     * Copies every registration field into extras; the grade id is what later selects the subject
     * group, and the class id is sent as m_class_id.
     */
    public static Intent getStartIntent(Context context, String teleNum, String nickName, 
            RegisterInfo registerInfo, int roleType) {
        Intent intent = new Intent(context, ScanRegisterResultActivity.class);
        intent.putExtra(TELE_NUM_KEY, teleNum);
        intent.putExtra(ROLE_TYPE_KEY, roleType);
        intent.putExtra(NICK_NAME_KEY, nickName);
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
        AssetsDatabaseManager.initManager(this);
        dbManager=AssetsDatabaseManager.getManager();
        common_title_middle.setText("用户注册");

        back.setOnClickListener(this);
        complete.setOnClickListener(this);

        // Role picks which input row is shown; completeRegister validates the matching field.
        roleType = getIntent().getIntExtra(ROLE_TYPE_KEY, 1);
        if (roleType == 1) {
            teachSubjectLayout.setVisibility(View.VISIBLE);
            childNameLayout.setVisibility(View.GONE);
        } else {
            teachSubjectLayout.setVisibility(View.GONE);
            childNameLayout.setVisibility(View.VISIBLE);
        }
        resultProvince.setText(getIntent().getStringExtra(PROVINCE_NAME_KEY));
        resultCity.setText(getIntent().getStringExtra(CITY_NAME_KEY));
        resultDistrict.setText(getIntent().getStringExtra(DISTRICT_NAME_KEY));
        
        resultSchool.setText(getIntent().getStringExtra(SCHOOL_NAME_KEY));
        
        resultGrade.setText(getIntent().getStringExtra(GRADE_NAME_KEY));
        resultClass.setText(getIntent().getStringExtra(CLASS_NAME_KEY));
        
        
        dm = new DisplayMetrics();
        dm = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics(); 
    }

    /**
     * Binds views; only the dropdown listener is set here, while back and complete get theirs in
     * onCreate.
     */
    private void initView() {
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        back = (ImageView) findViewById(R.id.common_title_left);
        complete = (Button) findViewById(R.id.complete);
        
        childNameLayout = (LinearLayout) findViewById(R.id.child_name);
        teachSubjectLayout = (LinearLayout) findViewById(R.id.teach_subject_layout);
        
        subjectsDropDown = (TextView) findViewById(R.id.subjects_dropdown);
        childNameEt = (EditText) findViewById(R.id.child_name_et);
        
        resultProvince = (TextView) findViewById(R.id.result_province);
        resultCity = (TextView) findViewById(R.id.result_city);
        resultDistrict = (TextView) findViewById(R.id.result_district);
        
        resultOptionHint = (TextView) findViewById(R.id.option_hint1);
        
        
        resultSchool = (TextView) findViewById(R.id.result_school);
        
        resultGrade = (TextView) findViewById(R.id.result_grade);
        resultClass = (TextView) findViewById(R.id.result_class);
        
        subjectsDropDown.setOnClickListener(this);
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
            case R.id.subjects_dropdown:
                // Building the popup on first tap, not in onCreate, lets it use widths measured
                // after layout.
                if (first) {
                    getGradeSubjectInfo();
                    first = false;
                }
                subjectsDropDown.setBackgroundResource(R.drawable.img_10);
                // Example: screen 1920 px, hint top at 1700, height 60 gives 160 px of free space
                // below; a 300 px popup does not fit, so it is shown above, offset by popup height
                // plus hint height.
                int hintHeight = resultOptionHint.getHeight();
                if (getViewLocationY(resultOptionHint) > subjectHeight) {
                    subjectChoosePop.show(resultOptionHint);
                } else {
                    subjectChoosePop.showAbove(resultOptionHint, subjectHeight+hintHeight);
                }
                // Restores the dropdown's normal background whenever the popup closes.
                subjectChoosePop.setOnDismissListener(mOnDissmissListener);
                break;
            default:
                break;
        }
    }

    /**
     * 监听pop的消失
     */
    private PopupWindow.OnDismissListener mOnDissmissListener=new PopupWindow.OnDismissListener(){

        // Reverts the pressed-state background set when the popup opened.
        @Override
        public void onDismiss() {
            subjectsDropDown.setBackgroundResource(R.drawable.img10);
        }};
    
    /**
     * Validates the role's field, builds the POST parameters and sends them asynchronously; the
     * button stays disabled until a response or error arrives.
     */
    private void completeRegister() {
        String childName = null;
        // The dropdown text is only filled by onCheckChange, so empty text means no subject is
        // checked.
        if (roleType == 1) {
            if (TextUtils.isEmpty(subjectsDropDown.getText().toString())) {
                Toast.makeText(this, "没有选择教学科目", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            childName = childNameEt.getText().toString().trim();
            if (TextUtils.isEmpty(childName)) {
                Toast.makeText(this, "请输入孩子姓名", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // role_list is a JSON array string holding a single role object.
        HashMap<String, String> params = new HashMap<>();
        params.put("tele_number", getIntent().getStringExtra(TELE_NUM_KEY));
        params.put("nickname", getIntent().getStringExtra(NICK_NAME_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject singleRegisterObject = new JSONObject();
        try {
            singleRegisterObject.put("role", roleType);
            // Falls back to 0 when the class id extra is absent.
            singleRegisterObject.put("m_class_id", getIntent().getLongExtra(CLASS_ID_KEY, 0));
            if (roleType == 1) {
                // Joins checked subject ids with commas, e.g. ids 3 and 5 become "3,5"; order
                // follows the set's iteration.
                StringBuilder builder = null;
                for (SimpleValue simpleValue : subjectChoosePop.getCheckedSet()) {
                    if (builder == null) {
                        builder = new StringBuilder(simpleValue.getId()+"");
                    } else {
                        builder.append(",").append(simpleValue.getId());
                    }
                }
                singleRegisterObject.put("subject_ids", builder.toString());
            } else {
                singleRegisterObject.put("child_name", childName);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        jsonArray.put(singleRegisterObject);
        params.put("role_list", jsonArray.toString());
        params.put("term_system", "android");

        // Success is result == 1; any other result, or a network error, is passed to StatusUtils
        // and the activity stays open for another try.
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_CompleteRegister, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        complete.setEnabled(true);
                        LogUtils.d("response=" + response);
                        if (response.optInt("result") == 1) {
                            Toast.makeText(ScanRegisterResultActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            StatusUtils.handleStatus(response, ScanRegisterResultActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        complete.setEnabled(true);
                        StatusUtils.handleError(arg0, ScanRegisterResultActivity.this);
                    }
                });

        // Disabled before enqueueing to block double submission; both callbacks re-enable it.
        complete.setEnabled(false);
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

    }

    /**
     * Maps the grade id to a subject group (parent id) and builds the popup sized to the hint plus
     * dropdown width.
     */
    private void getGradeSubjectInfo() {
        int mGradeId= (int)getIntent().getLongExtra(GRADE_MID_KEY, 0);
        List<SimpleValue> popList;
        // Example: grade 8 falls in the second branch, so subjects with PARENT_ID 2 are loaded;
        // grades above 9 use 3, and 6 or below, including the default 0, use 1.
        if (mGradeId >9 ) {
            popList= getValueList("table1",3);
        }else if (mGradeId >6 ) {
            popList = getValueList("table1",2);

        }else {
            popList = getValueList("table1",1);

        }
        
        if (popList != null) {
            hintWidth = resultOptionHint.getMeasuredWidth();
            subjectWidth = subjectsDropDown.getMeasuredWidth();
            int subjectPopWidth = hintWidth + subjectWidth;
            subjectChoosePop = new CheckPop(BaseApplication.getInstance(), this, popList,subjectPopWidth);
            // Assumes four subjects per line; e.g. 10 subjects give 10/4+1 = 3 lines, and 8
            // subjects also give 3.
            int lineNumber = popList.size() / 4 +1;
            subjectHeight = getSubjectPopHeight(lineNumber);
        }

    }

    /**
     * Popup height is the line heights plus a 5 dp gap above, between and below the lines.
     */
    public int getSubjectPopHeight(int popLineNumer) {
    	int density = dm.densityDpi;
    	int height = subjectChoosePop.getLineHeight();
    	// density/160 is integer division; at 480 dpi it is 3, so 3 lines of height h give 3h +
    	// 4*15 px.
    	int subjectHeight = popLineNumer*height+(popLineNumer+1)*5*(density/160);
        return subjectHeight;
    }
    
    /**
     * Returns the pixel space from the bottom of resultOptionHint to the bottom of the screen; the
     * height comes from the passed view, the position from resultOptionHint.
     */
    public int getViewLocationY(View view) {
    	int screenHeight = dm.heightPixels;
    	int hintHeight = view.getHeight();
        int[] location = new int[2];
        resultOptionHint.getLocationOnScreen(location);
        int hintLocationY = location[1];
        return screenHeight - hintLocationY - hintHeight;
    }
    
    
    @Override
    public void onCheckChange(Set<SimpleValue> checkedSet) {
        StringBuilder builder = null;
        for (SimpleValue simpleValue : checkedSet) {
            if (builder == null) {
                builder = new StringBuilder(simpleValue.getName());
            } else {
                builder.append(",").append(simpleValue.getName());
            }
        }
        String s = (builder == null) ? "" : builder.toString();
        subjectsDropDown.setText(s);
    }
    
    /**
     * 获取id,name列表
     * 
     * @param tableName
     *            表名
     * @param parentId
     *            父类id
     * @return
     */
    private List<SimpleValue> getValueList(String tableName, long parentId) {
        // Stays null only when the query returns no cursor; an empty result gives an empty list.
        List<SimpleValue> list = null;
        // Opened on every call and closed after reading, so nothing is kept open between calls.
        SQLiteDatabase database = dbManager.getDatabase("screeningcondition3.sqlite");
        Cursor cursor;
        // Distinct rows of the parent only. LABLE_ID fills both the id and the label id of each value.
        cursor = database.query(true, tableName, new String[] {
                "LABLE_ID", "LABLE_NAME"
        }, "PARENT_ID = ?", new String[] { String.valueOf(parentId) }, null, null, null, null);
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // The helper reads columns by name, so the column order in the projection does not
                // matter.
                CursorHelper helper = new CursorHelper(cursor);
                LabledValue value = new LabledValue();
                value.setId(helper.getLong("LABLE_ID"));
                value.setName(helper.getString("LABLE_NAME"));
                value.setLabelId(helper.getLong("LABLE_ID"));
                list.add(value);
            }
        }
        // Closed after all rows are copied into the list.
        dbManager.closeDatabase("screeningcondition3.sqlite");
        return list;
    }
}
