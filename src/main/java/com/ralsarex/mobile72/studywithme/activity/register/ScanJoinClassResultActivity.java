/*
 * Shows a class the user picked earlier, using names passed as Intent extras by getStartIntent,
 * and finishes joining it. Role 1 must choose teaching subjects from a popup filled from a bundled
 * SQLite asset database; any other role must type a child's name. Completing sends a join request.
 * When ret is 1 it restarts IM, reloads classes, sets push tags and requests the contact list. A
 * non-empty list is saved on a background task, which then posts a refresh event and finishes with
 * RESULT_OK. The subject popup is built only on the first dropdown tap, so completeJoinClass
 * relies on that tap having happened first.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request.Method;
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
import com.ralsarex.mobile72.studywithme.data.LabledValue;
import com.ralsarex.mobile72.studywithme.data.RegisterInfo;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.datasource.AssetsDatabaseManager;
import com.ralsarex.mobile72.studywithme.event.RefreshClassesEvent;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.CheckPop;
import com.ralsarex.mobile72.studywithme.utils.CursorHelper;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加班级页面（孩子/老师）
 */
public class ScanJoinClassResultActivity extends BaseActivity implements
		View.OnClickListener, CheckPop.CheckPopListener {

	private static final String TAG = ScanJoinClassResultActivity.class
			.getSimpleName();
	private static final String ROLE_TYPE_KEY = "role_type_key";
	private static final String PROVINCE_NAME_KEY = "province_name_key";
	private static final String CITY_NAME_KEY = "city_name_key";
	private static final String DISTRICT_NAME_KEY = "district_name_key";
	private static final String SCHOOL_NAME_KEY = "school_name_key";
	private static final String GRADE_NAME_KEY = "grade_name_key";
	private static final String GRADE_MID_KEY = "grade_mid_key";
	private static final String CLASS_NAME_KEY = "class_name_key";
	private static final String CLASS_ID_KEY = "class_id_key";

	/**
	 * Read once in onCreate from the launching Intent. It selects both which input row is visible
	 * and which request parameters are sent.
	 */
	private int roleType;
	/**
	 * Stays null until the first dropdown tap calls getGradeSubjectInfo. completeJoinClass and
	 * getSubjectPopHeight dereference it.
	 */
	private CheckPop subjectChoosePop; // 选择教学科目弹窗
	private int hintWidth;
	private int subjectWidth;
	private TextView common_title_middle;
	private ImageView back;
	private TextView resultProvince;
	private TextView resultCity;
	private TextView resultDistrict;
	private TextView resultSchool;
	private TextView resultGrade;
	private TextView resultClass;
	private Button complete;
	private TextView resultOptionHint1;
	private TextView subjectsDropDown;
	private LinearLayout teachSubjectLayout;
	private LinearLayout childNameLayout;
	private EditText childNameEt;
	/**
	 * Computed popup height in pixels. onClick compares it with the free space below the hint row
	 * to decide where the popup opens.
	 */
	private int subjectHeight;
	private DisplayMetrics dm;
	private AssetsDatabaseManager dbManager;
	/**
	 * Makes the database read and popup construction run on the first dropdown tap only, so the
	 * same CheckPop and its checked set are reused on later taps.
	 */
	private boolean first = true;

	/**
	 * Restores the dropdown background when the popup closes, undoing the open-state background
	 * set in onClick.
	 */
	private PopupWindow.OnDismissListener mOnDissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			subjectsDropDown.setBackgroundResource(R.drawable.img10);
		}
	};

	/**
	 * The grade and class ids are read back with getLongExtra. The values from RegisterInfo must
	 * therefore be stored as longs, or the reads fall back to 0.
	 */
	public static Intent getStartIntent(Context context, RegisterInfo info,
			int roleType) {
		Intent it = new Intent(context, ScanJoinClassResultActivity.class);
		it.putExtra(ROLE_TYPE_KEY, roleType);
		it.putExtra(PROVINCE_NAME_KEY, info.getProvinceName());
		it.putExtra(CITY_NAME_KEY, info.getCityName());
		it.putExtra(DISTRICT_NAME_KEY, info.getDistrictName());
		it.putExtra(SCHOOL_NAME_KEY, info.getSchoolName());
		it.putExtra(GRADE_NAME_KEY, info.getGradeName());
		it.putExtra(GRADE_MID_KEY, info.getGradeId());
		it.putExtra(CLASS_NAME_KEY, info.getClassName());
		it.putExtra(CLASS_ID_KEY, info.getClassId());
		return it;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_register_result_layout);
		initView();
		AssetsDatabaseManager.initManager(this); // 初始化dbManager
		dbManager = AssetsDatabaseManager.getManager();

		common_title_middle.setText("加入班级");
		back.setOnClickListener(this);
		complete.setOnClickListener(this);

		// A missing role extra defaults to 1, which shows the subject row and hides the child name
		// row.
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
		resultDistrict
				.setText(getIntent().getStringExtra(DISTRICT_NAME_KEY));
		resultSchool.setText(getIntent().getStringExtra(SCHOOL_NAME_KEY));
		resultGrade.setText(getIntent().getStringExtra(GRADE_NAME_KEY));
		resultClass.setText(getIntent().getStringExtra(CLASS_NAME_KEY));

		// Display metrics come from the application resources and supply both the screen height
		// for getDistance and the densityDpi for getSubjectPopHeight.
		dm = new DisplayMetrics();
		dm = BaseApplication.getInstance().getApplicationContext()
				.getResources().getDisplayMetrics();

	}

	private void initView() {
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		back = (ImageView) findViewById(R.id.common_title_left);
		complete = (Button) findViewById(R.id.complete);
		childNameLayout = (LinearLayout) findViewById(R.id.child_name);
		teachSubjectLayout = (LinearLayout) findViewById(R.id.teach_subject_layout);
		resultOptionHint1 = (TextView) findViewById(R.id.option_hint1);
		subjectsDropDown = (TextView) findViewById(R.id.subjects_dropdown);
		childNameEt = (EditText) findViewById(R.id.child_name_et);
		resultProvince = (TextView) findViewById(R.id.result_province);
		resultCity = (TextView) findViewById(R.id.result_city);
		resultDistrict = (TextView) findViewById(R.id.result_district);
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
			completeJoinClass();
			break;
		case R.id.subjects_dropdown:// 教学科目下拉框
			// 首次点下拉框才计算年级对应科目数据
			if (first) {
				getGradeSubjectInfo();
				first = false;
			}

			subjectsDropDown.setBackgroundResource(R.drawable.img_10);
			int hintHeight = resultOptionHint1.getHeight();
			// 判断下拉框显示底下，还是显示上面
			if (getDistance(resultOptionHint1) > subjectHeight) {
				subjectChoosePop.show(resultOptionHint1);
			} else {
				subjectChoosePop.showAbove(resultOptionHint1, subjectHeight
						+ hintHeight);
			}
			subjectChoosePop.setOnDismissListener(mOnDissmissListener);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the role-specific input, builds the POST parameters and enqueues the join request.
	 * The complete button stays disabled until either listener runs.
	 */
	private void completeJoinClass() {
		String childName = null;
		if (roleType == 1) {// 老师的角色
			// The dropdown text is only filled by onCheckChange, so an empty text means no subject
			// is checked. This also keeps the loop below from seeing an empty set, which would
			// leave builder null.
			if (TextUtils.isEmpty(subjectsDropDown.getText().toString())) {
				Toast.makeText(ScanJoinClassResultActivity.this,
						"没有选择教学科目", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {// 家长角色
			childName = childNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(childName)) {
				Toast.makeText(ScanJoinClassResultActivity.this, "请输入孩子姓名",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("role", String.valueOf(roleType));
		params.put("class_id",
				String.valueOf(getIntent().getLongExtra(CLASS_ID_KEY, 0)));
		if (roleType == 1) {
			StringBuilder builder = null;
			// Joins the checked subject ids with commas; ids 3 and 7 give "3,7". The order follows
			// the iteration order of CheckPop's set.
			for (SimpleValue simpleValue : subjectChoosePop.getCheckedSet()) {
				if (builder == null) {
					builder = new StringBuilder(String.valueOf(simpleValue
							.getId()));
				} else {
					builder.append(",").append(simpleValue.getId());
				}
			}
			params.put("subject_ids", builder.toString());
		} else {
			params.put("child_name", childName);
		}
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_CompleteJoinClass,
				Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						complete.setEnabled(true);
						LogUtils.d("response=" + response);
						// This endpoint reports success as ret 1. Any other value is passed to
						// StatusUtils.
						if (response.optInt("ret") == 1) {
							LogUtils.d("QXIM", "在登录状态加入班级后，重启im服务");
							BaseApplication.getInstance().reLoginIm(); // 重启IM服务
							Toast.makeText(ScanJoinClassResultActivity.this,
									"加入班级成功", Toast.LENGTH_SHORT).show();
							getTaskManager().getClasses(
									String.valueOf(BaseApplication
											.getInstance().getCurrentAccount()
											.getUserId()));
							if (BaseApplication.getInstance()
									.getCurrentAccount() != null) {
								// Push tags are "USER_" plus the user id and "CLASS_" plus each
								// class id the account currently holds. For user 42 in classes 5
								// and 9 that gives USER_42, CLASS_5 and CLASS_9.
								Set<String> set = new HashSet<String>();
								set.add("USER_"
										+ BaseApplication.getInstance()
												.getCurrentAccount().getUserId());
								LogUtils.d("userid ==  "
										+ BaseApplication.getInstance()
												.getCurrentAccount().getUserId());
								if (BaseApplication.getInstance()
										.getCurrentAccount().getClasses() != null) {
									Clazz clazz[] = BaseApplication
											.getInstance().getCurrentAccount()
											.getClasses();
									for (int i = 0; i < clazz.length; i++) {
										set.add("CLASS_" + clazz[i].getId());
										LogUtils.d("classid == "
												+ clazz[i].getId());
									}
								}
								Account account = BaseApplication.getInstance().getCurrentAccount();
								// Entrance tags are added only when the launching Intent carries
								// an entrance extra equal to one of these two values.
								// getStartIntent does not set it.
								String entrance = getIntent().getStringExtra("entrance");
								if("ANDEDU_HLW".equals(entrance)){
									LogUtils.d("互联网登陆。。。。");
									set.add("ANDEDU_HLW");
									set.add("ANDEDU_HLW_ROLE_" + account.getUserType());
								}else if("ANDEDU_XXT".equals(entrance)){
									LogUtils.d("校讯通登陆。。。。");
									set.add("ANDEDU_XXT");
									set.add("ANDEDU_XXT_PROVINCE_" + account.getProvinceType());
									set.add("ANDEDU_XXT_ROLE_" + account.getUserType());
									set.add("ANDEDU_XXT_PROVINCE_" + account.getProvinceType() + "_ROLE_" + account.getUserType());
								}
								// The whole tag set is passed in a single call. The callback only
								// logs the result code.
								JPushInterface.setTags(
										ScanJoinClassResultActivity.this, set,
										new TagAliasCallback() {

											@Override
											public void gotResult(int code,
													String alias, Set<String> set) {
												LogUtils.d("设置tag的回调：  "
														+ code);
											}
										});
							}
							// Contacts are fetched after every successful join, independent of the
							// tag setup above.
							syncSmsContact();
						} else {
							StatusUtils.handleStatus(response,
									ScanJoinClassResultActivity.this);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						complete.setEnabled(true);
						StatusUtils.handleError(error,
								ScanJoinClassResultActivity.this);
					}
				});
		// Disabled before enqueueing so repeated taps cannot send duplicate join requests while
		// one is pending.
		complete.setEnabled(false);
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 根据年级ID确定所属年级类型,加载训数据库中获取对应年级学科信息
	 */
	private void getGradeSubjectInfo() {
		// Grade ids above 9 map to parent id 3, ids 7 to 9 map to 2, and everything else,
		// including the default 0, maps to 1. Grade 8, for example, loads the rows under parent 2.
		int mGradeId = (int) getIntent().getLongExtra(GRADE_MID_KEY, 0);// 年级ID
		List<SimpleValue> popList;
		if (mGradeId > 9) {
			popList = getValueList("table1", 3);
		} else if (mGradeId > 6) {
			popList = getValueList("table1", 2);
		} else {
			popList = getValueList("table1", 1);
		}

		if (popList != null) {
			hintWidth = resultOptionHint1.getWidth();
			subjectWidth = subjectsDropDown.getWidth();
			// The popup spans the hint label plus the dropdown, so both views must already be laid
			// out.
			int subjectPopWidth = hintWidth + subjectWidth;
			subjectChoosePop = new CheckPop(BaseApplication.getInstance(), this,
					popList, subjectPopWidth);
			// Integer division always adds one row. Eight subjects give 8/4+1 = 3 rows, while five
			// give 2.
			int lineNumber = popList.size() / 4 + 1; // 行数，一行四个元素
			subjectHeight = getSubjectPopHeight(lineNumber);
		}
	}

	public int getSubjectPopHeight(int popLineNumer) {
		int density = dm.densityDpi;
		int height = subjectChoosePop.getLineHeight(); // 每行高度
		// Rows times line height, plus a 5-unit gap above, between and below the rows, scaled by
		// densityDpi/160 in integer math. With line height 100, 3 rows and 480 dpi: 300 + 4*5*3 =
		// 360. At 240 dpi the scale truncates to 1.
		int subjectHeight = height * popLineNumer + (popLineNumer + 1) * 5 * (density / 160);
		return subjectHeight;
	}

	/**
	 * Returns the pixels between the bottom of the hint row and the bottom of the screen. The
	 * position always comes from resultOptionHint1, the only view onClick passes in.
	 */
	public int getDistance(View view) {
		int screenHeight = dm.heightPixels;
		int hintHeight = view.getHeight();
		int[] location = new int[2];
		resultOptionHint1.getLocationOnScreen(location);
		int hintLocationY = location[1];
		return screenHeight - hintLocationY - hintHeight;
	}

	/**
	 * Reads distinct LABLE_ID and LABLE_NAME rows under parentId from the asset database and
	 * closes it after reading. Returns null only if the cursor is null, and an empty list when no
	 * row has that parent.
	 */
	private List<SimpleValue> getValueList(String tableName, long parentId) {
		List<SimpleValue> simpleValueList = null;
		SQLiteDatabase database = dbManager
				.getDatabase("screeningcondition3.sqlite");
		Cursor cursor = database.query(true, tableName, new String[] {
				"LABLE_ID", "LABLE_NAME" }, "PARENT_ID = ?", new String[] { String.valueOf(parentId) }, null, null, null, null);
		if (cursor != null) {
			simpleValueList = new ArrayList<SimpleValue>();
			while (cursor.moveToNext()) {
				CursorHelper cursorHelper = new CursorHelper(cursor);
				LabledValue labledValue = new LabledValue();
				labledValue.setId(cursorHelper.getLong("LABLE_ID"));
				labledValue.setName(cursorHelper.getString("LABLE_NAME"));
				// Id and label id are both filled from LABLE_ID.
				labledValue.setLabelId(cursorHelper.getLong("LABLE_ID"));
				simpleValueList.add(labledValue);
			}
		}
		dbManager.closeDatabase("screeningcondition3.sqlite");
		return simpleValueList;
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
		String s = builder == null ? "" : builder.toString();
		subjectsDropDown.setText(s);
	}

	/**
	 * 加入班级成功，同步老师，家长，班级通讯录
	 */
	private void syncSmsContact() {
		// The contacts endpoint treats ret 0 as success, unlike the join endpoint.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(BaseApplication.getInstance()
				.getCurrentAccount().getUserId()));
		WDJsonObjectRequest mGetContactsRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts,
				Method.POST, params, true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("SERVER_getContacts response=" + response);
						if (response.optInt("ret") == 0) {
							ClazzWorkContactGroupList result = new ClazzWorkContactGroupList();
							try {
								JSONObject body = response.optJSONObject("body");
								JSONArray list = body.optJSONArray("list");
								// If a parse exception is thrown, the loop stops. Groups added
								// before the failure stay in result.
								for (int i = 0; i < list.length(); i++) {
									result.add(ClazzWorkContactGroup
											.fromJsonObject(list.optJSONObject(i)));
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only a non-empty list is saved. Otherwise the activity stays open
							// after the success toast.
							if (result.getList() != null
									&& result.getList().size() > 0) {
								syncContactsSucced(result);
							}
						}
					}
				}, new Response.ErrorListener() {

					// Contact fetch errors are ignored, and the activity stays open.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mGetContactsRequest,
				TAG + "getContacts");
	}

	private void syncContactsSucced(ClazzWorkContactGroupList result) {
		SaveContactTask saveContactTask = new SaveContactTask(result);
		saveContactTask.execute();
	}

	/**
	 * Saves the fetched groups under the current login name. Only when insertContacts returns true
	 * does it post RefreshClassesEvent, set RESULT_OK and finish. doInBackground always returns
	 * true, and onPostExecute does nothing with it.
	 */
	class SaveContactTask extends AsyncTask<Void, Void, Boolean> {

		private List<ClazzWorkContactGroup> groups;

		SaveContactTask(ClazzWorkContactGroupList result) {
			groups = result.getList();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String accountName = BaseApplication.getInstance()
					.getCurrentAccount().getLoginName();
			if (BaseApplication
					.getInstance()
					.getAccountDB()
					.insertContacts(accountName, groups,
							true)) {
				EventBus.getDefault().post(new RefreshClassesEvent());
				ScanJoinClassResultActivity.this
						.setResult(Activity.RESULT_OK);
				ScanJoinClassResultActivity.this.finish();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

	}

}
