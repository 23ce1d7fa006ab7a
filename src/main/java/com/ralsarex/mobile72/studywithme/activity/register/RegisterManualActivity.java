/*
 * Runs the manual registration screen, where a teacher or a parent picks a school and class
 * instead of scanning. Province, city, district and school are chosen in turn through the Search
 * activity with request codes 1 to 4, and each result clears the levels below it. The school
 * result fills the grade spinner; a grade choice fills the class spinner and builds a subject
 * popup from a bundled SQLite table. Which views are clickable is switched so taps land on wrapper
 * layouts that show a hint until earlier steps are done. Completing starts
 * ManualRegisterResultActivity, and a RESULT_OK reply closes this screen.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.ShowInvokedAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.GradeSubjectInfo;
import com.ralsarex.mobile72.studywithme.data.LabledValue;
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
import org.json.JSONObject;

public class RegisterManualActivity extends BaseActivity implements View.OnClickListener,
		ShowInvokedAdapter.OnShowingListener, CheckPop.CheckPopListener {
	private static final String TAG = RegisterManualActivity.class
			.getSimpleName();
	/**
	 * Extra keys written by getStartIntent and read back in onCreate.
	 */
	private static final String REGISTER_ROLE = "register_role";
	private static final String REGISTER_NUM = "register_num";
	private static final String REGISTER_NNAME = "register_nname";
	/**
	 * Request code for the result screen; onActivityResult finishes this activity when that screen
	 * returns RESULT_OK under this code.
	 */
	public static final int REQUEST_COMPLETE = 876;

	private Context mContext;
	private Intent sIntent;
	private AssetsDatabaseManager dbManager;
	/**
	 * True in teacher mode and false in parent mode; the complete button uses it to pick
	 * techerFinish or parentFinish.
	 */
	private boolean isClick;
	/**
	 * 1 in teacher mode and 3 in parent mode, forwarded to the scan registration screen.
	 */
	private int currentRole;

	private TextView province_text, city_text, district_text, school_text,
			common_title_middle,parentBtn,techerBtn,subjects_display,hint;
	private ImageView back;
	private View teacerView,parentView;
	private EditText child_name_et;
	private LinearLayout manual_input_layout, scan_input_layout,linearMyGrade,linearMyClass,subjects_ly;
	private Spinner grade_spinner, myclass_spinner;
	private Button complete;
	
	/**
	 * Ids returned by Search for province, city, district and school; the first three are sent to
	 * the next Search level, and sID goes to the result screen.
	 */
	private long pID, cID, dID, sID;
	
	private CheckPop subjectChoosePop;
	/**
	 * Placeholder with id -1 put first in the grade and class lists, so spinner position 0 means
	 * nothing has been chosen yet.
	 */
	private SimpleValue unchooseValue;
	private DisplayMetrics dm;
	/**
	 * subjectHeight is computed when a grade is picked and read by showPopListener to decide where
	 * the popup opens.
	 */
	private int subjectHeight,subjectWidth,hintWidth;
	
	private String registeredNum,registeredNName;

	/**
	 * Builds the launch intent; the number and nickname end up in the extras passed to the result
	 * screen.
	 */
	public static Intent getStartIntent(Context context, int userType,
			String registeredNum,String registeredNName) {
		Intent intent = new Intent(context, RegisterManualActivity.class);
		intent.putExtra(REGISTER_ROLE, userType);
		intent.putExtra(REGISTER_NUM, registeredNum);
		intent.putExtra(REGISTER_NNAME, registeredNName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registeredNum = getIntent().getStringExtra(REGISTER_NUM);
		registeredNName = getIntent().getStringExtra(REGISTER_NNAME);

		// Only warns; the screen still opens and a null or empty number is passed on as is.
		if (TextUtils.isEmpty(registeredNum)) {
			Toast.makeText(this, "注册号码不存在！", Toast.LENGTH_SHORT).show();
		}
		setContentView(R.layout.activity_register_layout);
		mContext = this;

		// initManager must run before getManager, or there is no manager to return.
		AssetsDatabaseManager.initManager(mContext);
		dbManager = AssetsDatabaseManager.getManager();
		techerBtn = (TextView) findViewById(R.id.teacher_btn);
		teacerView = findViewById(R.id.view_teacher);
		parentBtn = (TextView) findViewById(R.id.parent_btn);
		parentView = findViewById(R.id.view_parent);
		
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		common_title_middle.setText("用户注册");
		back = (ImageView) findViewById(R.id.common_title_left);

		manual_input_layout = (LinearLayout) findViewById(R.id.manual_input_layout);
		scan_input_layout = (LinearLayout) findViewById(R.id.scan_input_layout);
		// The scan row stays visible as a tap target that switches to scan registration; the
		// manual input layout is hidden.
		scan_input_layout.setVisibility(View.VISIBLE);
		manual_input_layout.setVisibility(View.GONE);
		province_text = (TextView) findViewById(R.id.province_text);
		city_text = (TextView) findViewById(R.id.city_text);
		district_text = (TextView) findViewById(R.id.district_text);
		school_text = (TextView) findViewById(R.id.school_text);
		grade_spinner = (Spinner) findViewById(R.id.grade_spinner);
		myclass_spinner = (Spinner) findViewById(R.id.myclass_spinner);
		subjects_display = (TextView) findViewById(R.id.subjects_display);
		linearMyGrade = (LinearLayout) findViewById(R.id.grade);
		linearMyClass = (LinearLayout) findViewById(R.id.myclass);
		subjects_ly = (LinearLayout) findViewById(R.id.subjects_ly);
		child_name_et = (EditText) findViewById(R.id.child_name_et);
		hint = (TextView) findViewById(R.id.hint);
		complete = (Button) findViewById(R.id.complete);

		// Restore only once the views exist
		if (savedInstanceState != null) {
			province_text.setText(savedInstanceState
					.getString("province_spinner"));
			city_text.setText(savedInstanceState.getString("city_spinner"));
			district_text.setText(savedInstanceState
					.getString("district_spinner"));
			school_text.setText(savedInstanceState.getString("school_spinner"));
		}

		province_text.setOnClickListener(this);
		city_text.setOnClickListener(this);
		district_text.setOnClickListener(this);
		school_text.setOnClickListener(this);
		linearMyGrade.setOnClickListener(this);
		linearMyClass.setOnClickListener(this);
		complete.setOnClickListener(this);
		scan_input_layout.setOnClickListener(this);
		back.setOnClickListener(this);
		techerBtn.setOnClickListener(this);
		parentBtn.setOnClickListener(this);
		subjects_ly.setOnClickListener(this);
		
		
		// Its name is the same placeholder text that the city, district and school fields show
		// before a choice.
		unchooseValue=new SimpleValue(-1L,"未选择");
		dm = new DisplayMetrics();  
        // The freshly made instance is replaced by the application's metrics, which supply screen
        // height and density for sizing the subject popup.
        dm = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        // Fetches grade and subject data in the background, then opens in teacher mode.
        getGradeSubjectInfo1();
        showTeacherManualInfo();
		
	}

	@Override
	public void onClick(View v) {
		// A new intent on every click keeps TYPE and id extras from an earlier level from leaking
		// into the next Search launch; the province case sends none.
		sIntent = new Intent(mContext, Search.class);
		String sText;
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		case R.id.complete:
			// Teacher mode validates subjects, parent mode validates the child name.
			if(isClick){
				techerFinish();
			}else{
				parentFinish();
			}
			
			break;
		// Passes the current role and registration data, then finishes so Back does not return to
		// the manual form.
		case R.id.scan_input_layout:
			startActivity(RegisterPreScanActivity.getStartIntent(this, currentRole,
					registeredNum,registeredNName));
			finish();
			break;
		case R.id.parent_btn:
			showParentManualInfo();
			break;
		case R.id.teacher_btn:
			showTeacherManualInfo();
			break;
		// The grade, class and subject wrappers only get taps while the control inside them is
		// unclickable, so these cases show the hint to finish earlier choices first.
		case R.id.grade:
			Toast.makeText(mContext, "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
			break;
		case R.id.myclass:
			Toast.makeText(mContext, "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
			break;
		case R.id.subjects_display:
			Toast.makeText(mContext, "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
			break;
		case R.id.subjects_ly:
			// The hint shows only when the child-name field reports not clickable; otherwise the
			// tap does nothing here.
			if(!child_name_et.isClickable()){
				Toast.makeText(mContext, "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.province_text:
			startActivityForResult(sIntent, 1);
			break;
		case R.id.city_text:
			// A level opens only when the level above holds a real name; an empty field or the
			// placeholder blocks it.
			sText = province_text.getText().toString().trim();
			if (TextUtils.isEmpty(sText) || sText.equals("未选择")) {
				Toast.makeText(mContext, "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
			} else {
				if (sIntent != null) {
					sIntent.putExtra("TYPE", 2);
					sIntent.putExtra("pID", pID);
					startActivityForResult(sIntent, 2);
				}
			}
			break;
		case R.id.district_text:
			sText = city_text.getText().toString().trim();
			if (TextUtils.isEmpty(sText) || sText.equals("未选择")) {
				Toast.makeText(mContext, "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
			} else {
				if (sIntent != null) {
					sIntent.putExtra("TYPE", 3);
					sIntent.putExtra("cID", cID);
					startActivityForResult(sIntent, 3);
				}
			}
			break;
		case R.id.school_text:
			sText = district_text.getText().toString().trim();
			if (TextUtils.isEmpty(sText) || sText.equals("未选择")) {
				Toast.makeText(mContext, "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
			} else {
				if (sIntent != null) {
					sIntent.putExtra("TYPE", 4);
					sIntent.putExtra("dID", dID);
					startActivityForResult(sIntent, 4);
				}
			}
			break;
		}
	}
	
	/**
	 * Switches to parent mode: highlights the parent tab, greys the teacher tab, and shows the
	 * child-name field in place of the subject display.
	 */
	public void showParentManualInfo(){
		currentRole=3;
		parentBtn.setTextColor(getResources().getColor(R.color.register_tab_selected_bg));
		parentView.setBackgroundColor(getResources().getColor(R.color.register_tab_selected_bg));
		
		techerBtn.setTextColor(getResources().getColor(R.color.gray));
		teacerView.setBackgroundColor(getResources().getColor(R.color.gray));
		
		child_name_et.setVisibility(View.VISIBLE);
		subjects_display.setVisibility(View.GONE);
		hint.setText("孩子姓名:");
		isClick = false;
	}
	
	/**
	 * Switches to teacher mode, the mirror of showParentManualInfo, showing the subject display
	 * and hiding the child-name field.
	 */
	public void showTeacherManualInfo(){
		currentRole=1;
		techerBtn.setTextColor(getResources().getColor(R.color.register_tab_selected_bg));
		teacerView.setBackgroundColor(getResources().getColor(R.color.register_tab_selected_bg));
		
		parentBtn.setTextColor(getResources().getColor(R.color.gray));
		parentView.setBackgroundColor(getResources().getColor(R.color.gray));
		
		subjects_display.setVisibility(View.VISIBLE);
		child_name_et.setVisibility(View.GONE);
		hint.setText("教学科目:");
		isClick = true;
	}

	/**
	 * Asks the server for grade and subject data and stores it in the account database; nothing on
	 * this screen reads it back.
	 */
	private void getGradeSubjectInfo1() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETGRADESUBJECT);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetGradeSubject,
				1, params, false,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response=" + response);
						// A ret of 1 means success; any other value goes to StatusUtils for
						// handling.
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (jsonObjs != null) {
								List<GradeSubjectInfo> list = new ArrayList<GradeSubjectInfo>();
								// An entry that fails to parse is logged and skipped, so the saved
								// list can be shorter than msglist.
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										GradeSubjectInfo gs = GradeSubjectInfo
												.parseFromJson(jsonObj);
										list.add(gs);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								BaseApplication.getInstance().getAccountDB()
										.insertGradeSubjectInfo(list);
							}
						} else {
							StatusUtils.handleStatus(response,
									RegisterManualActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error,
								RegisterManualActivity.this);
					}
				});
		// The request is tagged with TAG when queued.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	public String getRegisteredNum() {
		return registeredNum;
	}
	
	public String getRegisteredNName() {
		return registeredNName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result screen closing with RESULT_OK ends registration here too.
		if (resultCode == RESULT_OK && requestCode == REQUEST_COMPLETE) {
			finish();
		}

		// Cancelled Search screens return no data, so the current choices stay as they were.
		if (data == null) {
			return;
		}
		String name = data.getStringExtra("NAME");
		// A missing ID extra yields -1, the same id as the placeholder.
		long id = data.getLongExtra("ID", -1L);

		switch (requestCode) {
		// A new province sets the city to the placeholder and clears district, school, grade,
		// class and subjects, so no stale lower choice survives. Each wrapper layout becomes
		// clickable and its spinner unclickable again, which brings back the hint taps.
		case 1:
			pID=id;
			province_text.setText(name);
			city_text.setText("未选择");
			city_text.setEnabled(true);

			district_text.setText("");
			school_text.setText("");
			grade_spinner.setAdapter(null);
			myclass_spinner.setAdapter(null);

			linearMyClass.setClickable(true);
			myclass_spinner.setClickable(false);
			linearMyGrade.setClickable(true);
			grade_spinner.setClickable(false);
			subjects_display.setClickable(false);
			subjects_ly.setClickable(true);
			subjects_display.setText("");

			break;
		// A new city resets everything from district down, in the same way as a province change.
		case 2:
			cID = id;
			city_text.setText(name);
			district_text.setText("未选择");
			district_text.setEnabled(true);

			school_text.setText("");
			grade_spinner.setAdapter(null);
			myclass_spinner.setAdapter(null);

			linearMyClass.setClickable(true);
			myclass_spinner.setClickable(false);
			linearMyGrade.setClickable(true);
			grade_spinner.setClickable(false);
			subjects_display.setClickable(false);
			subjects_ly.setClickable(true);
			subjects_display.setText("");

			break;
		// A new district resets school, grade, class and subjects.
		case 3:
			dID = id;
			district_text.setText(name);
			school_text.setText("未选择");
			school_text.setEnabled(true);

			grade_spinner.setAdapter(null);
			myclass_spinner.setAdapter(null);

			linearMyClass.setClickable(true);
			myclass_spinner.setClickable(false);
			linearMyGrade.setClickable(true);
			grade_spinner.setClickable(false);
			subjects_display.setClickable(false);
			subjects_ly.setClickable(true);
			subjects_display.setText("");

			break;
		// A chosen school fills the grade spinner; class stays locked until a grade is picked.
		case 4:
			sID = id;
			school_text.setText(name);
			
			linearMyClass.setClickable(true);
			myclass_spinner.setClickable(false);
			subjects_display.setClickable(false);
			subjects_ly.setClickable(true);
			getGradeSubjectInfo();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the grade list: the placeholder, then ids 3 to 14. Ids 3–8 are primary grades one to
	 * six, 9–11 junior middle grades one to three, and 12–14 senior high grades one to three.
	 * Binding the adapter unlocks the grade spinner.
	 */
	private void getGradeSubjectInfo() {
		List<SimpleValue> gradeList=new ArrayList<SimpleValue>();
		gradeList.add(unchooseValue);
		for (int i = 3; i < 15; i++) {
			SimpleValue value=new SimpleValue();
			value.setId(i);
			switch (i) {
			case 3:
				value.setName("小学一年级");
				break;
			case 4:
				value.setName("小学二年级");
				break;
			case 5:
				value.setName("小学三年级");
				break;
			case 6:
				value.setName("小学四年级");
				break;
			case 7:
				value.setName("小学五年级");
				break;
			case 8:
				value.setName("小学六年级");
				break;
			case 9:
				value.setName("初中一年级");
				break;
			case 10:
				value.setName("初中二年级");
				break;
			case 11:
				value.setName("初中三年级");
				break;
			case 12:
				value.setName("高中一年级");
				break;
			case 13:
				value.setName("高中二年级");
				break;
			case 14:
				value.setName("高中三年级");
				break;
			default:
				break;
			}
			gradeList.add(value);
		}
		
		subjects_display.setClickable(false);
		subjects_ly.setClickable(true);
		linearMyGrade.setClickable(false);
		grade_spinner.setClickable(true);
		grade_spinner.setAdapter(new ShowInvokedAdapter(BaseApplication
				.getInstance(), gradeList, this));
		
		grade_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Any grade change empties the class spinner first, so the class has to be chosen
				// again.
				setSpinnerAdapter(myclass_spinner);
				if (position != 0) {
					getClasses();
					int mGradeId = (int) grade_spinner.getSelectedItemId();
					
					// Subject set depends on school stage: high, junior or primary
					final List<SimpleValue> popList;
					// For example grade id 10 (junior grade two) is not above 11 but is above 8,
					// so subjects come from PARENT_ID 2; id 13 uses 3 and id 5 uses 1.
					if(mGradeId>11){
						popList=getValueList("table1", 3L);
					}else if(mGradeId>8){
						popList=getValueList("table1", 2L);
					}else{
						popList=getValueList("table1", 1L);
					}
					if(popList!=null){
						int lineNumber;
						// Widths are read at selection time, after layout, so the popup spans the
						// hint label plus the subject field.
						hintWidth = hint.getWidth();
						subjectWidth = subjects_display.getWidth();
						int subjectPopWidth=hintWidth+subjectWidth;
						subjectChoosePop = new CheckPop(BaseApplication.getInstance(),
								RegisterManualActivity.this, popList, subjectPopWidth);
					// The subject field only opens the popup from here on, once subjectChoosePop
					// exists.
					subjects_display.setOnClickListener(showPopListener);	
					subjects_display.setText("");
					// Subjects are laid out four to a line; 9 subjects give 9/4+1 = 3 lines, and 8
					// give 3 as well because of integer division.
					lineNumber=popList.size()/4+1;
					subjectHeight = getSubjectPopHeight(lineNumber);
				}
			}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}
	/**
	 * Opens the subject popup below the hint label when the space under it is larger than the
	 * popup height; otherwise it opens above, offset by the popup height plus the label height.
	 */
	private View.OnClickListener showPopListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			subjects_display.setBackgroundResource(R.drawable.img_10);
			int hintHeight=hint.getHeight();
			int distance=getDistance(hint);
			if(distance>subjectHeight){
				subjectChoosePop.show(hint);
			}else{
				subjectChoosePop.showAbove(hint, subjectHeight+hintHeight);
			}
			subjectChoosePop.setOnDismissListener(mOnDissmissListener);
		}
		
	};
	private PopupWindow.OnDismissListener mOnDissmissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		}
	};
	
	@Override
	public void onShow() {
		InputMethodManager manager = ((InputMethodManager) BaseApplication
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(child_name_et.getWindowToken(), 0);
	}

	/**
	 * Fills the class spinner with the placeholder and classes 1班 to 35班, ids 1 to 35, and unlocks
	 * the class spinner and subject field.
	 */
	private void getClasses() {
		List<SimpleValue> classList = new ArrayList<SimpleValue>();
		classList.add(unchooseValue);
		for (int i=1;i<=35;i++) {
			SimpleValue value=new SimpleValue(i, i+"班");
			classList.add(value);
		}

		subjects_display.setClickable(true);
		linearMyClass.setClickable(false);
		myclass_spinner.setClickable(true);
		subjects_ly.setClickable(false);
		myclass_spinner.setAdapter(new ShowInvokedAdapter(BaseApplication
				.getInstance(), classList, this));
		
		myclass_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing any real class enables the complete button.
				if (position != 0) {
					complete.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Binding an empty list clears whatever the spinner showed before.
	 */
	public void setSpinnerAdapter(Spinner spinner) {
		spinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),
				new ArrayList<SimpleValue>(), this));
	}

	@Override
	public void onCheckChange(Set<SimpleValue> checkedSet) {
		StringBuilder builder = null;
		for (SimpleValue value : checkedSet) {
			if (builder == null) {
				builder = new StringBuilder(value.getName());
			} else {
				builder.append(",").append(value.getName());
			}
		}
		String s = builder == null ? "" : builder.toString();
		subjects_display.setText(s);
	}
	private List<SimpleValue> getValueList(String tableName,long parentId) {
		SimpleValue menu;
		List<SimpleValue> list=null;
		// The database is opened for each lookup and closed after it. Id and label id both come
		// from LABLE_ID, of the rows under parentId. No rows give an empty list; null is returned
		// only when the cursor is null.
		SQLiteDatabase database = dbManager.getDatabase("screeningcondition3.sqlite");
		// A distinct query, so duplicate label rows under one parent appear once.
		Cursor cursor = database.query(true, tableName, new String[] { "LABLE_ID","LABLE_NAME" }, "PARENT_ID = ?",
				new String[] { String.valueOf(parentId) }, null, null, null, null);
		if (cursor != null) {
			list = new ArrayList<SimpleValue>();
			while (cursor.moveToNext()) {
				CursorHelper helper = new CursorHelper(cursor);
				menu = new LabledValue();
				menu.setId(helper.getLong("LABLE_ID"));
				menu.setName(helper.getString("LABLE_NAME"));
				((LabledValue)menu).setLabelId(helper.getLong("LABLE_ID"));
				list.add(menu);
			}
		}
		dbManager.closeDatabase("screeningcondition3.sqlite");
		return list;
	}
	
	
	/**
	 * Height is lines × line height plus a 5-unit gap above, between and below the lines, scaled
	 * by densityDpi/160 in integer math. For example 3 lines of height 40 at 320 dpi give 120 +
	 * 4×5×2 = 160; at 240 dpi the factor is 1.
	 */
	public int  getSubjectPopHeight(int popLineNumer){
		  int density = dm.densityDpi;
		int height= subjectChoosePop.getLineHeight();
		int subjectHeight=popLineNumer*height+(popLineNumer+1)*5*(density / 160);
		return subjectHeight;
	}
	
	/**
	 * Returns the pixels from the bottom of the view to the bottom of the screen. For example a
	 * screen 1920 high, label top at 1500 and label height 60 give 360. The position comes from
	 * hint, and callers pass hint.
	 */
	public int getDistance(View view){
		int screenHeight=dm.heightPixels;
		int hintHeight=view.getHeight();
		int[]address=new int[2];
		hint.getLocationOnScreen(address);
		int location_y=address[1];
		int distance=screenHeight-location_y-hintHeight;
		return distance;
	}
	
	/**
	 * Checks that all four location fields are non-empty, that both spinners have a selected item
	 * and that subjects are shown. If so, it sends the registration data, the location names, sID,
	 * the grade and class names and ids, and the checked subject set to the result screen under
	 * REQUEST_COMPLETE.
	 */
	public void techerFinish() {
		Log.d("sss", "techerFinish");
		if (TextUtils.isEmpty(String.valueOf(province_text.getText()))
				|| TextUtils.isEmpty(String.valueOf(city_text.getText()))
				|| TextUtils.isEmpty(String.valueOf(district_text.getText()))
				|| TextUtils.isEmpty(String.valueOf(school_text.getText()))
				|| myclass_spinner.getSelectedItem() == null
				|| grade_spinner.getSelectedItem() == null
						||TextUtils.isEmpty(String.valueOf(subjects_display.getText()))) {
			Toast.makeText(BaseApplication.getInstance(), "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
		} else {
			String teleNumString=getRegisteredNum();
			String nickNameString=getRegisteredNName();
			startActivityForResult(ManualRegisterResultActivity.getStartTeacherIntent(mContext,teleNumString,nickNameString,subjectChoosePop.getCheckedSet(),
					province_text.getText().toString(),city_text.getText().toString(),
					district_text.getText().toString(),school_text.getText().toString(),
					sID, ((SimpleValue) grade_spinner.getSelectedItem()).getName(),
					grade_spinner.getSelectedItemId(), ((SimpleValue) myclass_spinner.getSelectedItem()).getName(),
							myclass_spinner.getSelectedItemId()), REQUEST_COMPLETE);
		}
	}
	
	/**
	 * Same flow as techerFinish, but it checks and sends the child's name in place of the subject
	 * set.
	 */
	public void parentFinish() {
		Log.d("sss", "parentFinish");
		
		if (TextUtils.isEmpty(String.valueOf(province_text.getText()))
				|| TextUtils.isEmpty(String.valueOf(city_text.getText()))
				|| TextUtils.isEmpty(String.valueOf(district_text.getText()))
				|| TextUtils.isEmpty(String.valueOf(school_text.getText()))
				|| myclass_spinner.getSelectedItem() == null
				|| grade_spinner.getSelectedItem() == null
						||TextUtils.isEmpty(String.valueOf(child_name_et.getText()))) {
			Toast.makeText(BaseApplication.getInstance(), "请先完成上面选项的选择", Toast.LENGTH_SHORT).show();
		} else {
			String teleNumString=getRegisteredNum();
			String nickNameString=getRegisteredNName();
			startActivityForResult(ManualRegisterResultActivity.getStartParentIntent(mContext,teleNumString,nickNameString,child_name_et.getText().toString()
					,province_text.getText().toString(),city_text.getText().toString(),
					district_text.getText().toString(),school_text.getText().toString(),
					sID, ((SimpleValue) grade_spinner.getSelectedItem()).getName(),
					grade_spinner.getSelectedItemId(), ((SimpleValue) myclass_spinner.getSelectedItem()).getName(),
							myclass_spinner.getSelectedItemId()), REQUEST_COMPLETE);
		}
	}
	
}
