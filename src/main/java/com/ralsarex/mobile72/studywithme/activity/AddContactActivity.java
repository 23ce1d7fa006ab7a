/*
 * A screen for finding a contact by name within an area and school, or jumping straight to a
 * person's profile by scanning a QR code. On creation it asks the server for the user's own area,
 * school and grade, and uses them to fill the three selectors. Choosing a selector opens a picker
 * through startActivityForResult, and onActivityResult writes the picked values back. The choices
 * depend on each other in the order area, school, grade: a new area clears school and grade, and a
 * new school clears grade. The search button passes the school id, the optional grade id and the
 * trimmed name on to the result screen.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.person.PersonInfoActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddContactActivity";
	private EditText editSearch;

	private TextView areaText;
	private TextView schoolText;
	private TextView gradeText;

	private TextView complete;
	private RelativeLayout areaLayout;
	private RelativeLayout schoolLayout;
	private RelativeLayout gradeLayout;
	private ImageView common_title_right;

	/**
	 * Picked or default ids. They are null until the default-info response or a picker sets them,
	 * and they are reset to -1 when a higher-level choice changes.
	 */
	private Long schoolid;
	private Long gradeId;
	private Long areaId;
	private String gradeName;
	private String schoolName;
	private String urbanName;
	private String cityName;
	private String provinceName;

	/**
	 * These request codes are all distinct, so onActivityResult can tell which picker or scanner
	 * is returning.
	 */
	public static final int REQUEST_QRSCAN_CONTANT = 911;// 扫码结果返回

	public static final int REQUEST_GET_SCHOOL = 100;
	public static final int REQUEST_GET_GRADE = 10;
	public static final int REQUEST_GET_PROVINCE = 1000;

	/**
	 * Extra key under which the chosen area id is handed to the school list.
	 */
	public static final String URBAN_ID = "urbanid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcontact);
		setTitle("添加联系人");
		setTitleRight(R.drawable.code_display, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(AddContactActivity.this, QRCodeCaptureActivity.class), REQUEST_QRSCAN_CONTANT);

					}
				});
		editSearch = (EditText) findViewById(R.id.edit_search);
		// Returning true marks Done, Search, Go and Enter as handled without doing anything, so a
		// search only starts from the search button.
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == EditorInfo.IME_ACTION_GO)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					return true;
				}
				return false;
			}
		});

		areaLayout = (RelativeLayout) findViewById(R.id.area);
		schoolLayout = (RelativeLayout) findViewById(R.id.school);
		gradeLayout = (RelativeLayout) findViewById(R.id.grade);
		areaLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		areaText = (TextView) findViewById(R.id.area_text);
		schoolText = (TextView) findViewById(R.id.school_text);
		gradeText = (TextView) findViewById(R.id.grade_text);
		complete = (TextView) findViewById(R.id.button_search);
		complete.setOnClickListener(this);
		// This runs after every view is bound, because the response callback writes straight into
		// areaText, schoolText and gradeText.
		getDefaultInformation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The grade-list position is application-wide state, so it is cleared here so that the
		// next visit does not open with a stale grade preselected.
		BaseApplication.getInstance().setGradeCurrentPosition(-1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area:// 选地区
			Intent areaIntent = new Intent(this, ProvinceListActivity.class);
			startActivityForResult(areaIntent, REQUEST_GET_PROVINCE);

			break;
		case R.id.school:// 选学校

			// The school list needs a real area id. Both null (no default loaded yet) and the 0 or
			// -1 left by a reset are rejected.
			if (areaId != null && areaId > 0) {
				Intent schoolIntent = new Intent(this,
						SchoolListActivity.class);
				LogUtils.e(areaId + "    areaId");
				schoolIntent.putExtra(URBAN_ID, areaId);
				startActivityForResult(schoolIntent, REQUEST_GET_SCHOOL);
			} else {
				Toast.makeText(this, "地区ID不存在", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.grade:// 选班级
			LogUtils.e(schoolid + "   schoolid");
			// A grade can only be picked once a school id greater than 0 exists.
			if (schoolid != null && schoolid > 0) {
				Intent gradeIntent = new Intent(this,
						GradeListActivity.class);
				startActivityForResult(gradeIntent, REQUEST_GET_GRADE);

			} else {
				Toast.makeText(this, "学校ID不存在", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button_search:
			// 点击查找，需要把参数传递到下一个界面中
			String stu_name = editSearch.getText().toString().trim();
			// Checks run in order (name, then area name, then school name), and the first one that
			// fails shows its toast and stops the search. The checks use names, not ids.
			if (TextUtils.isEmpty(stu_name)) {
				Toast.makeText(BaseApplication.getInstance(), "请输入需要搜索的名字",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(urbanName)) {
				Toast.makeText(BaseApplication.getInstance(), "请选择地区",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(schoolName)) {
				Toast.makeText(BaseApplication.getInstance(), "请选择学校",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Hides the soft keyboard only when the search field still holds focus, before leaving
			// the screen.
			if (editSearch.isFocused()) {
				hideKeyboard(editSearch.getWindowToken());
			}

			Intent intent = new Intent(AddContactActivity.this,
					SearchContantResultActivity.class);
			intent.putExtra("sschoolid", schoolid);
			// The grade is optional: after an area or school reset gradeId is -1, so the
			// "sgradeid" extra is left out and the search covers the whole school.
			if (gradeId > 0) {
				intent.putExtra("sgradeid", gradeId);
			}
			intent.putExtra("sname", stu_name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 默认的地区与学校信息
	 */
	@SuppressWarnings("unchecked")
	private void getDefaultInformation() {
		// The request body is an empty map. The same tag labels both the progress dialog and the
		// queued request.
		HashMap<String, String> params = new HashMap<String, String>();
		final String tag = "AddContactActivity";
		ProgressDialogUtils.showProgressDialog2("加载中", AddContactActivity.this,
				true, tag);

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GET_USEREXPINFO,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						// A "ret" of 0 means success. Any other value is handed to StatusUtils
						// instead of filling the screen.
						if (response.optInt("ret") == 0) {
							provinceName = response.optString("province_name");
							cityName = response.optString("city_name");
							urbanName = response.optString("areaname");
							schoolName = response.optString("schoolname");
							gradeName = response.optString("gradename");
							// optLong gives 0 for a missing key, which the greater-than-0 checks
							// in onClick then treat as not chosen.
							areaId = response.optLong("areaid");
							schoolid = response.optLong("schoolid");
							gradeId = response.optLong("gradeid");
							// The area label joins only the parts that are present. For example,
							// an empty province with city "A" and area "B" gives "A-B", both empty
							// gives just "B", and both present gives "province-A-B".
							if (TextUtils.isEmpty(provinceName)
									&& !TextUtils.isEmpty(cityName)) {
								areaText.setText(cityName + "-" + urbanName);
							} else if (TextUtils.isEmpty(cityName)
									&& !TextUtils.isEmpty(provinceName)) {
								areaText.setText(provinceName + "-"
										+ urbanName);
							} else if (TextUtils.isEmpty(cityName)
									&& TextUtils.isEmpty(provinceName)) {
								areaText.setText(urbanName);
							} else {
								areaText.setText(provinceName + "-" + cityName
										+ "-" + urbanName);
							}
							schoolText.setText(schoolName);
							gradeText.setText(gradeName);
							// The server's "msg" is shown as a toast even on success.
							Toast.makeText(AddContactActivity.this,
									response.optString("msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							// Both the failure paths and the success path dismiss the progress
							// dialog first, so it never outlives the request.
							StatusUtils.handleStatus(response,
									BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,
								BaseApplication.getInstance());
					}
				});
		// The request only starts when it is added to the application's queue under the tag.
		BaseApplication.getInstance().addToRequestQueue(mRequest, tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers or scans leave every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GET_SCHOOL:// 成功返回学校

				schoolName = data.getStringExtra("schoolname");
				schoolText.setText(schoolName);

				// A new school makes any earlier grade invalid, so the grade name and id are
				// cleared together.
				gradeName = null;
				gradeText.setText(gradeName);

				schoolid = data.getLongExtra("schoolid", -1);

				// -1 rather than null keeps the gradeId > 0 check in the search step from meeting
				// a null.
				gradeId = -1L;

				BaseApplication.getInstance().setGradeCurrentPosition(-1);// 选择的是学校，所以又是下一次进入的是选择班级，就没有一个默认的年级选择位置

				break;
			case REQUEST_GET_GRADE:// 获得年级
				gradeName = data.getStringExtra("gradename");
				gradeText.setText(gradeName);
				gradeId = data.getLongExtra("gradeid", -1);

				break;
			case REQUEST_QRSCAN_CONTANT:// 二维码的扫描返回
				try {
					String result = data
							.getStringExtra("capture_success_result");
					// The scan result must be JSON that holds a numeric "userId". Anything else
					// throws JSONException and goes to the catch below.
					JSONObject jo = new JSONObject(result);
					long userId = jo.getLong("userId");

					Toast.makeText(AddContactActivity.this, "扫描成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, PersonInfoActivity.class);
					intent.putExtra("personid", userId);
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
					// A code that is not a user code opens a separate empty-result screen carrying
					// this message, instead of only showing a toast.
					QRSearchEmptyActivity
							.startActivity(
									AddContactActivity.this,
									"您扫描的二维码不是好友的二维码");

				}

				break;
			case REQUEST_GET_PROVINCE:// 获取areaid
				// The picker always returns all three name levels, so the label here is always
				// built as province-city-area, unlike the default label.
				areaId = data.getLongExtra("urbanid", -1L);
				urbanName = data.getStringExtra("urbanname");
				provinceName = data.getStringExtra("provincename");
				cityName = data.getStringExtra("cityname");
				areaText.setText(provinceName + "-" + cityName + "-" + urbanName);

				// Changing the area makes both school and grade invalid, so both are cleared and
				// the grade-list position is reset.
				schoolName = null;
				gradeName = null;
				schoolText.setText(schoolName);
				gradeText.setText(gradeName);
				schoolid = -1L;
				gradeId = -1L;
				BaseApplication.getInstance().setGradeCurrentPosition(-1);
				break;
			default:
				break;
			}
		}

	}

}
