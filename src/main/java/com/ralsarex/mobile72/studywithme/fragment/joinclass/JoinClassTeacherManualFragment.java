/*
 * Walks a teacher through a cascading form of province, city, district, school, grade and class,
 * then hands the chosen values to a result activity. Province, city, district and school lists
 * come from POST requests through the application's Volley queue. Grades and classes are built
 * locally, and the subject choices are read from a bundled SQLite asset database. Each spinner's
 * selection listener clears and disables every spinner below it, and fetches or builds the next
 * level only when a real entry (not the placeholder at position 0) is chosen. The subject popup,
 * its size fields and the subjects text view are shared state that is rebuilt on each grade choice
 * and cleared on any higher-level change.
 */
package com.ralsarex.mobile72.studywithme.fragment.joinclass;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import com.ralsarex.mobile72.studywithme.activity.register.ManualJoinClassResultActivity;
import com.ralsarex.mobile72.studywithme.adapter.RegisterSimpleValueAdapter;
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

/**
 * Handles the completion button click itself and receives subject checkbox changes from the
 * CheckPop it creates, so both listener roles point back at this fragment.
 */
public class JoinClassTeacherManualFragment extends Fragment implements
        View.OnClickListener, CheckPop.CheckPopListener {
	/**
	 * Holds the single instance handed out by getInstance, so every caller of that method gets the
	 * same fragment object.
	 */
	private static JoinClassTeacherManualFragment joinClassTeacherManualFragment;
	private final static String TAG = JoinClassTeacherManualFragment.class
			.getSimpleName();
	private AssetsDatabaseManager dbManager;
	private Spinner provinceSpinner, citySpinner, districtSpinner,
			schoolSpinner, gradeSpinner;
	private Spinner classSpinner;
	private Button complete;
	/**
	 * Placeholder entry with id -1 that is put at position 0 of every list; the listeners treat
	 * position 0 as nothing chosen.
	 */
	private SimpleValue unchooseValue;
	/**
	 * Null until a grade is chosen; disablePopCheck sets it back to null whenever a higher-level
	 * choice changes.
	 */
	private CheckPop subjectChoosePop;
	private TextView subjectsTv;
	/**
	 * The hint view that the subject popup is anchored to and measured against.
	 */
	private View dropdownParent;
	/**
	 * Captured when the popup is built, so it uses the widths laid out at the time a grade was
	 * chosen.
	 */
	private int hintWidth, subjectWidth;
	/**
	 * Estimated popup height in pixels, computed at grade selection and read by showPopListener to
	 * decide whether the popup opens below or above the anchor.
	 */
	private int subjectHeight;
	private DisplayMetrics dm;

	/**
	 * Lazily creates the shared instance on first call and returns it on every later call.
	 */
	public static JoinClassTeacherManualFragment getInstance() {
		if (joinClassTeacherManualFragment == null) {
			joinClassTeacherManualFragment = new JoinClassTeacherManualFragment();
		}
		return joinClassTeacherManualFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(
				R.layout.manual_teacher_register_layout, container, false);
		return parentView;
	}

	/**
	 * Only looks up views and wires the completion button; the spinners get adapters later, as
	 * data arrives.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dropdownParent = view.findViewById(R.id.hint);
		subjectsTv = (TextView) view.findViewById(R.id.subjects_display);
		complete = (Button) view.findViewById(R.id.complete);
		provinceSpinner = (Spinner) view.findViewById(R.id.province_spinner);
		citySpinner = (Spinner) view.findViewById(R.id.city_spinner);
		districtSpinner = (Spinner) view.findViewById(R.id.district_spinner);
		schoolSpinner = (Spinner) view.findViewById(R.id.school_spinner);
		gradeSpinner = (Spinner) view.findViewById(R.id.grade_spinner);
		classSpinner = (Spinner) view.findViewById(R.id.myclass_spinner);
		complete.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initManager must run before getManager so that getManager returns a manager bound to
		// this activity.
		AssetsDatabaseManager.initManager(getActivity());
		dbManager = AssetsDatabaseManager.getManager();
		// Created before the province request is queued, because every response handler puts this
		// object first in its list.
		unchooseValue = new SimpleValue(-1, "未选择");
		// The request is asynchronous; the cascade of lower spinners starts only from its response
		// listener.
		getProvincesFromNetwork();
		// The display metrics are read later by getSubjectPopHeight and getDistance when sizing
		// and placing the popup.
		dm = new DisplayMetrics();
		dm = BaseApplication.getInstance().getApplicationContext()
				.getResources().getDisplayMetrics();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			// The subjects text is empty when no subject is checked (onCheckChange writes an empty
			// string for an empty set), so this blocks submission without subjects.
			if (TextUtils.isEmpty(subjectsTv.getText().toString())) {
				Toast.makeText(BaseApplication.getInstance(), "没有选择教学科目",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Called on the activity rather than the fragment, so the result is delivered to the
			// activity's onActivityResult, not to this fragment.
			getActivity()
					.startActivityForResult(
							ManualJoinClassResultActivity.getStartTeacherIntent(
									getActivity(),
									subjectChoosePop.getCheckedSet(),
									((SimpleValue) provinceSpinner
											.getSelectedItem()).getName(),
									((SimpleValue) citySpinner
											.getSelectedItem()).getName(),
									((SimpleValue) districtSpinner
											.getSelectedItem()).getName(),
									((SimpleValue) schoolSpinner
											.getSelectedItem()).getName(),
									schoolSpinner.getSelectedItemId(),
									((SimpleValue) gradeSpinner
											.getSelectedItem()).getName(),
									gradeSpinner.getSelectedItemId(),
									((SimpleValue) classSpinner
											.getSelectedItem()).getName(),
									classSpinner.getSelectedItemId()),
							740);
			break;
		default:
			break;
		}
	}

	/**
	 * Gives a spinner an adapter over an empty list, which removes any choices left over from an
	 * earlier selection.
	 */
	public void setSpinnerAdapter(Spinner spinner) {
		spinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication
				.getInstance(), new ArrayList<SimpleValue>()));
	}

	/**
	 * Requests the province list with no parameters; on success it fills the province spinner and
	 * installs the listener that starts the next level of the cascade.
	 */
	public void getProvincesFromNetwork() {
		HashMap<String, String> params = new HashMap<String, String>();

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_Get_Provinces, Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("provinces response=" + response);
						// Any result other than 1 is treated as a failure: the spinner is disabled
						// and the response is passed to StatusUtils.
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response.optJSONArray("province_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}

							if (jsonArray != null) {
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								// Placeholder first, so server entries start at position 1 and
								// position 0 always means not chosen.
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									// An entry that SimpleValue.parseFromJson rejects with
									// JsonParseException is logged and skipped, so the list keeps
									// the remaining entries.
									try {
										JSONObject jsonObj = (JSONObject) jsonArray
												.opt(i);
										SimpleValue value = SimpleValue
												.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								// Enabled only after a successful parse; the error branches below
								// leave it disabled.
								provinceSpinner.setEnabled(true);
								provinceSpinner
										.setAdapter(new RegisterSimpleValueAdapter(
												BaseApplication.getInstance(),
												valueList));
								provinceSpinner
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Any province change, including back to the
												// placeholder, empties and disables every lower
												// spinner, disables completion and drops the subject
												// popup, so no stale lower choice survives.
												setSpinnerAdapter(citySpinner);
												citySpinner.setEnabled(false);
												setSpinnerAdapter(districtSpinner);
												districtSpinner
														.setEnabled(false);
												setSpinnerAdapter(schoolSpinner);
												schoolSpinner
														.setEnabled(false);
												setSpinnerAdapter(gradeSpinner);
												gradeSpinner.setEnabled(false);
												setSpinnerAdapter(classSpinner);
												classSpinner.setEnabled(false);
												complete.setEnabled(false);
												disablePopCheck();
												// Position 0 is the placeholder, so no city request
												// is made for it; the adapter's item id for the
												// selection is sent as the province id.
												if (position != 0) {
													// 请求网络
													getCitysFromNetwork(provinceSpinner
															.getSelectedItemId());
												}
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});
							}
						} else {
							// A non-success result leaves the spinner unusable until a later
							// request succeeds.
							provinceSpinner.setEnabled(false);
							StatusUtils.handleStatus(response,
									BaseApplication.getInstance());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures reported by Volley also disable the spinner
						// and are passed to StatusUtils for user feedback.
						provinceSpinner.setEnabled(false);
						StatusUtils.handleError(error,
								BaseApplication.getInstance());
					}
				});

		// Tagged with TAG, so all requests from this fragment share one tag in the application's
		// queue.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Same flow as the province request, one level down: the city list fills citySpinner, and its
	 * listener resets district and below.
	 */
	public void getCitysFromNetwork(long provinceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The id comes from provinceSpinner.getSelectedItemId at selection time, converted to a
		// decimal string for the form parameter.
		params.put("province_id", String.valueOf(provinceId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GetCitys, Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("city response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response.optJSONArray("city_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}

							if (jsonArray != null) {
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonArray
												.opt(i);
										SimpleValue value = SimpleValue
												.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								citySpinner.setEnabled(true);
								citySpinner
										.setAdapter(new RegisterSimpleValueAdapter(
												BaseApplication.getInstance(),
												valueList));
								citySpinner
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// A city change resets district, school, grade and
												// class but leaves the province choice in place.
												setSpinnerAdapter(districtSpinner);
												districtSpinner
														.setEnabled(false);
												setSpinnerAdapter(schoolSpinner);
												schoolSpinner
														.setEnabled(false);
												setSpinnerAdapter(gradeSpinner);
												gradeSpinner.setEnabled(false);
												setSpinnerAdapter(classSpinner);
												classSpinner.setEnabled(false);
												complete.setEnabled(false);
												disablePopCheck();
												// Only a real city, not the placeholder, triggers
												// the district request.
												if (position != 0) {
													// 请求网络
													getDistrictsFromNetwork(citySpinner
															.getSelectedItemId());
												}
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});
							}
						} else {
							citySpinner.setEnabled(false);
							StatusUtils.handleStatus(response,
									BaseApplication.getInstance());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						citySpinner.setEnabled(false);
						StatusUtils.handleError(error,
								BaseApplication.getInstance());
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Same flow again for districts: success fills districtSpinner, and its listener resets
	 * school, grade, class and the subject popup.
	 */
	public void getDistrictsFromNetwork(long cityId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city_id", String.valueOf(cityId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GetDistricts, Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("district response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response
										.optJSONArray("district_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (jsonArray != null) {
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonArray
												.opt(i);
										SimpleValue value = SimpleValue
												.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								districtSpinner.setEnabled(true);
								districtSpinner
										.setAdapter(new RegisterSimpleValueAdapter(
												BaseApplication.getInstance(),
												valueList));
								districtSpinner
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												setSpinnerAdapter(schoolSpinner);
												schoolSpinner
														.setEnabled(false);
												setSpinnerAdapter(gradeSpinner);
												gradeSpinner.setEnabled(false);
												setSpinnerAdapter(classSpinner);
												classSpinner.setEnabled(false);
												complete.setEnabled(false);
												disablePopCheck();
												if (position != 0) {
													// 请求网络
													getSchoolsFromNetwork(districtSpinner
															.getSelectedItemId());
												}
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});
							}
						} else {
							districtSpinner.setEnabled(false);
							StatusUtils.handleStatus(response,
									BaseApplication.getInstance());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						districtSpinner.setEnabled(false);
						StatusUtils.handleError(error,
								BaseApplication.getInstance());
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Last network level; a chosen school leads to the grade and class choices built locally.
	 */
	public void getSchoolsFromNetwork(long district_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The school request is keyed by the district chosen in districtSpinner.
		params.put("district_id", String.valueOf(district_id));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GetSchools, Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("school response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response.optJSONArray("school_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}

							if (jsonArray != null) {
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonArray
												.opt(i);
										SimpleValue value = SimpleValue
												.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								schoolSpinner.setEnabled(true);
								schoolSpinner
										.setAdapter(new RegisterSimpleValueAdapter(
												BaseApplication.getInstance(),
												valueList));
								schoolSpinner
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												setSpinnerAdapter(gradeSpinner);
												gradeSpinner.setEnabled(false);
												setSpinnerAdapter(classSpinner);
												classSpinner.setEnabled(false);
												complete.setEnabled(false);
												disablePopCheck();
												// A real school choice moves straight to the local
												// grade list; no request is made for grades.
												if (position != 0) {
													getGradeSubjectInfo();
												}
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});
							}
						} else {
							schoolSpinner.setEnabled(false);
							StatusUtils.handleStatus(response,
									BaseApplication.getInstance());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						schoolSpinner.setEnabled(false);
						StatusUtils.handleError(error,
								BaseApplication.getInstance());
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Builds twelve grade entries with ids 3 to 14, each named by the switch below, after the
	 * placeholder, and installs the listener that builds the class list and subject popup.
	 */
	private void getGradeSubjectInfo() {
		List<SimpleValue> gradeList = new ArrayList<SimpleValue>();
		gradeList.add(unchooseValue);
		// The loop bounds fix the id range: ids 3 to 8 are the primary-school names, 9 to 11
		// junior middle school and 12 to 14 senior high school.
		for (int i = 3; i < 15; i++) {
			SimpleValue value = new SimpleValue();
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
			}
			gradeList.add(value);
		}
		gradeSpinner.setEnabled(true);
		gradeSpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication
				.getInstance(), gradeList));
		// Choosing a grade rebuilds the class list and a fresh subject popup; choosing the
		// placeholder only leaves class and completion disabled.
		gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the class choice first so completion cannot be enabled by a class picked
				// under an earlier grade.
				setSpinnerAdapter(classSpinner);
				classSpinner.setEnabled(false);
				complete.setEnabled(false);
				if (position != 0) {
					getClasses();
					List<SimpleValue> popList;
					// The grade id picks the subject group's parent id: for example id 13 gives
					// parent 3, id 10 gives parent 2 and id 5 gives parent 1.
					int mGradeId = (int) gradeSpinner.getSelectedItemId();
					if ( mGradeId > 11) {
						popList = getValueList("table1", 3L);
					} else if ( mGradeId > 8) {
						popList = getValueList("table1", 2L);
					} else {
						popList = getValueList("table1", 1L);
					}
					// getValueList returns null only when the query gives no cursor; in that case
					// no popup is created and the subjects view stays without a click listener.
					if (popList != null) {
						hintWidth=dropdownParent.getWidth();
						subjectWidth=subjectsTv.getWidth();
						// The popup spans the hint view and the subjects text together, using
						// widths as laid out at this moment.
						int subjectPopWidth=hintWidth+subjectWidth;
						subjectChoosePop = new CheckPop(
								BaseApplication.getInstance(),
								JoinClassTeacherManualFragment.this,
								popList,subjectPopWidth);
						subjectsTv.setOnClickListener(showPopListener);
						// Clears any subject text from a previous grade, since the new popup
						// starts with nothing checked.
						subjectsTv.setText("");
						// Counts four subjects per row plus one: 9 subjects give 9/4+1 = 3 rows,
						// and exactly 8 also give 3.
						int lineNumber = popList.size()/4+1;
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
	 * Opens the subject popup below the hint view when the space under it exceeds the estimated
	 * popup height, otherwise above it.
	 */
	private View.OnClickListener showPopListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 切换背景
			subjectsTv.setBackgroundResource(R.drawable.img_10);
			// The anchor height is added to the popup height in the showAbove call below.
			int hintHeight= dropdownParent.getHeight();
			// For example, with 320 pixels below the hint and an estimated popup height of 220 the
			// popup opens below; with 200 pixels below it opens above.
			if (getDistance(dropdownParent) > subjectHeight) {
				subjectChoosePop.show(dropdownParent);
			} else {
				subjectChoosePop.showAbove(dropdownParent,
						subjectHeight+hintHeight);
			}
			// Set on every show so the background swapped to img_10 above is restored when the
			// popup closes.
			subjectChoosePop.setOnDismissListener(mOnDissmissListener);

		}
	};
	/**
	 * popwindow消失监听
	 */
	private PopupWindow.OnDismissListener mOnDissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Restores the normal background that showPopListener replaced when the popup opened.
			subjectsTv.setBackgroundResource(R.drawable.img10);
		}

	};
	// 获取popwindow高度
	public int getSubjectPopHeight(int popLineNumer) {
		// Combines the popup's line height with a 5 dp gap around each row, converted by
		// densityDpi / 160 in integer arithmetic.
		int density = dm.densityDpi;
		int height = subjectChoosePop.getLineHeight();
		// For example, 3 rows with line height 60 at densityDpi 320: 3 * 60 + 4 * 5 * (320 / 160)
		// = 180 + 40 = 220 pixels.
		int subjectHeight=popLineNumer * height + (popLineNumer + 1) * 5 * (density / 160);
		return subjectHeight;
	}
	// 判断pop弹出位置
	public int getDistance(View view) {
		// Measures from the full display height reported by the display metrics.
		int screenHeight = dm.heightPixels;
		int hintHeight=view.getHeight();
		int[] location = new int[2];
		// The top of dropdownParent on screen is read here, whichever view is passed in; the
		// passed view supplies only the height.
		dropdownParent.getLocationOnScreen(location);
		int hintLocationY = location[1];

		// Space below the anchor's bottom edge: with screen height 1920, top at 1500 and height
		// 100, this returns 320.
		return screenHeight - hintLocationY-hintHeight;
	}
	/**
	 * Reads the subject labels whose PARENT_ID matches parentId from the named table of the
	 * bundled asset database, opening it for the query and closing it afterwards.
	 */
	private List<SimpleValue> getValueList(String tableName, long parentId) {
		List<SimpleValue> list = null;

		// The database is obtained by asset file name from the manager set up in
		// onActivityCreated.
		SQLiteDatabase database = dbManager
				.getDatabase("screeningcondition3.sqlite");

		// A distinct query over the parent's rows, returning only LABLE_ID and LABLE_NAME. Returns
		// null only when the cursor is null.
		Cursor cursor = database.query(true, tableName, new String[] {
				"LABLE_ID", "LABLE_NAME" }, "PARENT_ID = ?", new String[] { String.valueOf(parentId) }, null, null, null,
				null);

		// A non-null cursor always yields a list, which is empty when no row matches.
		if (cursor != null) {
			list = new ArrayList<SimpleValue>();

			while (cursor.moveToNext()) {
				CursorHelper helper = new CursorHelper(cursor);
				LabledValue value = new LabledValue();
				// LABLE_ID is stored both as the id and as the label id of each LabledValue.
				value.setId(helper.getLong("LABLE_ID"));
				value.setName(helper.getString("LABLE_NAME"));
				value.setLabelId(helper.getLong("LABLE_ID"));
				list.add(value);
			}
		}

		// Closed on every call, including after a null cursor, so each later call reopens the
		// database.
		dbManager.closeDatabase("screeningcondition3.sqlite");

		return list;
	}

	/**
	 * Clears the subject text, detaches the popup opener and drops the popup, so no subject can be
	 * chosen until a new grade is picked.
	 */
	private void disablePopCheck() {
		subjectsTv.setText("");
		subjectsTv.setOnClickListener(null);
		subjectChoosePop = null;
	}

	/**
	 * Builds a placeholder plus 35 class entries; choosing a real class is the only path that
	 * enables the completion button.
	 */
	private void getClasses() {
		List<SimpleValue> classList = new ArrayList<SimpleValue>();
		classList.add(unchooseValue);
		// Each class uses its number both as id and in its name, so id 12 is named "12班".
		for (int i = 1; i <= 35; i++) {
			SimpleValue value = new SimpleValue(i, i + "班");
			classList.add(value);
		}
		classSpinner.setEnabled(true);
		classSpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication
				.getInstance(), classList));
		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting the placeholder again disables completion, so a class must stay chosen
				// for the button to work.
				if (position != 0) {
					complete.setEnabled(true);
				} else {
					complete.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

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
		// An empty set leaves the builder null, so the text becomes empty and the completion click
		// is rejected.
		if (builder == null) {
			s = "";
		} else {
			s = builder.toString();
		}
		subjectsTv.setText(s);

	}

}
