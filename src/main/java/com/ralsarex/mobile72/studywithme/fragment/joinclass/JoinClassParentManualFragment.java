/*
 * Collects a child's name and a cascading school selection for a parent joining a class: province,
 * city, district, school, grade and class. The province, city, district and school lists come from
 * POST requests, each started by a real choice one level up, while grades and classes are built
 * locally. Every list begins with one shared "unchosen" placeholder at position 0, and choosing
 * any item clears, empties and disables every level below it and the complete button. The chain
 * starts in onActivityCreated, after onViewCreated has bound all views. Pressing complete passes
 * the chosen names and ids to the result activity.
 */
package com.ralsarex.mobile72.studywithme.fragment.joinclass;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.register.ManualJoinClassResultActivity;
import com.ralsarex.mobile72.studywithme.adapter.ShowInvokedAdapter;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinClassParentManualFragment extends Fragment implements View.OnClickListener, ShowInvokedAdapter.OnShowingListener {

	/**
	 * Cached instance handed out by getInstance, so every caller gets the same fragment object for
	 * as long as the class stays loaded.
	 */
	private static JoinClassParentManualFragment joinClassParentManualFragment;
	/**
	 * Tag attached to every request this fragment adds to the application request queue.
	 */
	private static final String TAG = JoinClassParentManualFragment.class.getSimpleName();
	
	private EditText childNameEt;
	/**
	 * The six levels of the cascade; each is filled only after the level above it has a real
	 * selection.
	 */
	private Spinner provinceSpinner,citySpinner,districtSpinner,schoolSpinner,classSpinner,gradeSpinner;
	
	private Button complete;
	
	/**
	 * Placeholder with id -1 put at position 0 of every list; the same object is shared by all six
	 * adapters.
	 */
	private SimpleValue unchooseValue;
	
	/**
	 * Creates the fragment lazily on first call with no synchronization, then returns that same
	 * object on every later call.
	 */
	public static JoinClassParentManualFragment getInstance(){
		if(joinClassParentManualFragment == null)
			joinClassParentManualFragment = new JoinClassParentManualFragment();
		return joinClassParentManualFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.manual_parent_register_layout, container,false);
		return parentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		childNameEt = (EditText)view.findViewById(R.id.child_name_et);
		complete = (Button)view.findViewById(R.id.complete);
		provinceSpinner = (Spinner)view.findViewById(R.id.province_spinner);
		citySpinner = (Spinner)view.findViewById(R.id.city_spinner);
		districtSpinner = (Spinner)view.findViewById(R.id.district_spinner);
		schoolSpinner = (Spinner)view.findViewById(R.id.school_spinner);
		gradeSpinner = (Spinner)view.findViewById(R.id.grade_spinner);
		classSpinner = (Spinner)view.findViewById(R.id.myclass_spinner);	
		complete.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // Must be created before the province request is queued, because every response handler
        // and local list builder adds this object first.
        unchooseValue = new SimpleValue(-1L, "未选择");
		
		// Starts the cascade; each later level is loaded from the selection listener of the level
		// above.
		getProvincesFromNetwork();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			// Trimming means a name made only of spaces is rejected like an empty one.
			String childName = childNameEt.getText().toString().trim();
			if(TextUtils.isEmpty(childName)){
				Toast.makeText(BaseApplication.getInstance(), "请输入您孩子的姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// Casts each spinner's selected item to SimpleValue for its name; school, grade and
			// class also pass the spinner's selected item id. Because the host activity's
			// startActivityForResult is used, request code 740 comes back to the activity's
			// onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(ManualJoinClassResultActivity.getStartParentIntent(getActivity(), childName, 
					((SimpleValue)provinceSpinner.getSelectedItem()).getName(), ((SimpleValue)citySpinner.getSelectedItem()).getName(),
					((SimpleValue)districtSpinner.getSelectedItem()).getName(), ((SimpleValue)schoolSpinner.getSelectedItem()).getName(), schoolSpinner.getSelectedItemId(),
					((SimpleValue)gradeSpinner.getSelectedItem()).getName(), gradeSpinner.getSelectedItemId(), 
					((SimpleValue)classSpinner.getSelectedItem()).getName(), classSpinner.getSelectedItemId()), 740);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Swaps in an adapter over a new empty list, which wipes any choice at that level; this
	 * fragment is passed as the showing listener so the keyboard hides.
	 */
	public void setSpinnerAdapter(Spinner spinner){
		spinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),new ArrayList<SimpleValue>(),this));
	}

	/**
	 * Sends an empty POST to the provinces endpoint; on success fills the province spinner and
	 * wires its listener to drive the rest of the chain.
	 */
	public void getProvincesFromNetwork() {
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Get_Provinces, Request.Method.POST, params,
				false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("provinces response=" + response);
						// Any result other than 1 disables the spinner and passes the response to
						// StatusUtils; transport failures take the same path through handleError
						// below.
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response
										.optJSONArray("province_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// A missing list leaves the spinner untouched.
							if (null != jsonArray) {
								JSONObject jsonObj = null;
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										// An entry that throws JsonParseException is logged and
										// skipped, so the list can hold fewer items than the
										// array.
										jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

								provinceSpinner.setEnabled(true);
								
								// The placeholder sits at position 0, so with three parsed
								// provinces the adapter holds four items.
								provinceSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),valueList,JoinClassParentManualFragment.this));
								provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Resets all five lower levels top-down, so an earlier
										// city, district, school, grade or class choice cannot
										// survive a province change.
										setSpinnerAdapter(citySpinner);
										citySpinner.setEnabled(false);
										setSpinnerAdapter(districtSpinner);
										districtSpinner.setEnabled(false);
										setSpinnerAdapter(schoolSpinner);
										schoolSpinner.setEnabled(false);
										setSpinnerAdapter(gradeSpinner);
										gradeSpinner.setEnabled(false);
										setSpinnerAdapter(classSpinner);
										classSpinner.setEnabled(false);
										complete.setEnabled(false);
										// Position 0 is the placeholder, so picking it only clears
										// the levels below; any other position sends the selected
										// item id as province_id.
										if(position != 0)
											getCitysFromNetwork(provinceSpinner.getSelectedItemId());
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
							}
						} else {
							provinceSpinner.setEnabled(false);
							StatusUtils.handleStatus(response, BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						provinceSpinner.setEnabled(false);
						StatusUtils.handleError(error, BaseApplication.getInstance());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Same flow as the province load, keyed on province_id; the province spinner is left as it is.
	 */
	public void getCitysFromNetwork(long provinceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("province_id", String.valueOf(provinceId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetCitys, Request.Method.POST, params,
				false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("city response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response
										.optJSONArray("city_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (null != jsonArray) {

								JSONObject jsonObj = null;
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();

								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

								// Enabled only after a successful parse; the province listener
								// disabled it before this request was sent.
								citySpinner.setEnabled(true);
								
								citySpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),valueList,JoinClassParentManualFragment.this));
								citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										// A city change clears district, school, grade and class
										// but keeps the province.
										setSpinnerAdapter(districtSpinner);
										districtSpinner.setEnabled(false);
										setSpinnerAdapter(schoolSpinner);
										schoolSpinner.setEnabled(false);
										setSpinnerAdapter(gradeSpinner);
										gradeSpinner.setEnabled(false);
										setSpinnerAdapter(classSpinner);
										classSpinner.setEnabled(false);
										complete.setEnabled(false);
										// Only a real city choice requests its districts.
										if(position != 0)
											getDistrictsFromNetwork(citySpinner.getSelectedItemId());
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
							}
						} else {
							citySpinner.setEnabled(false);
							StatusUtils.handleStatus(response, BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						citySpinner.setEnabled(false);
						StatusUtils.handleError(error, BaseApplication.getInstance());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Same flow one level down, sending the selected city id as city_id.
	 */
	public void getDistrictsFromNetwork(long cityId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city_id", String.valueOf(cityId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetDistricts, Request.Method.POST, params,
				false, new Response.Listener<JSONObject>() {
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
							if (null != jsonArray) {

								JSONObject jsonObj = null;
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

								districtSpinner.setEnabled(true);
								
								districtSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),valueList,JoinClassParentManualFragment.this));
								districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										
										// A district change clears school, grade and class.
										setSpinnerAdapter(schoolSpinner);
										schoolSpinner.setEnabled(false);
										
										setSpinnerAdapter(gradeSpinner);
										gradeSpinner.setEnabled(false);
										setSpinnerAdapter(classSpinner);
										classSpinner.setEnabled(false);
										complete.setEnabled(false);
										
										// Only a real district choice requests its schools.
										if(position != 0)
											getSchoolsFromNetwork(districtSpinner.getSelectedItemId());
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
							}
						} else {
							districtSpinner.setEnabled(false);
							StatusUtils.handleStatus(response, BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						districtSpinner.setEnabled(false);
						StatusUtils.handleError(error, BaseApplication.getInstance());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Loads schools for the given district id and wires the school listener, which starts the
	 * locally built grade list.
	 */
	public void getSchoolsFromNetwork(long district_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("district_id", String.valueOf(district_id));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetSchools, Request.Method.POST, params,
				false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("school response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response
										.optJSONArray("school_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (null != jsonArray) {

								JSONObject jsonObj = null;
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}

								schoolSpinner.setEnabled(true);
								
								schoolSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),valueList,JoinClassParentManualFragment.this));
								schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										
										// A school change clears grade and class; no id is sent
										// on, since the grade list does not depend on the school.
										setSpinnerAdapter(gradeSpinner);
										gradeSpinner.setEnabled(false);
										setSpinnerAdapter(classSpinner);
										classSpinner.setEnabled(false);
										complete.setEnabled(false);
										
										// Grades are built locally, so this step makes no network
										// call.
										if(position != 0)
											getGradeSubjectInfo();
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
							}
						} else {
							schoolSpinner.setEnabled(false);
							StatusUtils.handleStatus(response, BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						schoolSpinner.setEnabled(false);
						StatusUtils.handleError(error, BaseApplication.getInstance());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * 获取年级信息
	 */
	private void getGradeSubjectInfo(){
		// Builds twelve grade entries after the placeholder: ids 3 to 8 are primary grades one to
		// six, 9 to 11 junior middle grades one to three, and 12 to 14 senior high grades one to
		// three. For example, i = 9 becomes junior middle grade one.
		List<SimpleValue> gradeList = new ArrayList<SimpleValue>();
		gradeList.add(unchooseValue);
		// The upper bound is exclusive, so 14 is the last id and every id in the loop has a
		// matching case.
		for(int i = 3; i< 15; i++){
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
		gradeSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),gradeList,JoinClassParentManualFragment.this));
		gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A grade change clears only the class level; a real grade builds the class list.
				setSpinnerAdapter(classSpinner);
				classSpinner.setEnabled(false);
				complete.setEnabled(false);
				if(position != 0)
					getClasses();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private void getClasses(){
		List<SimpleValue> classList = new ArrayList<SimpleValue>();
		classList.add(unchooseValue);
		// Adds classes numbered 1 to 35, each with its number as id and the number followed by the
		// class suffix as name, so i = 7 gives id 7 and name "7班".
		for(int i = 1; i<= 35; i++){
			SimpleValue value = new SimpleValue(i, i + "班");
			classList.add(value);
		}
		
		classSpinner.setEnabled(true);
		classSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(),classList,JoinClassParentManualFragment.this));
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The complete button is enabled for a real class and disabled again when the
				// placeholder is picked.
				if(position != 0)
					complete.setEnabled(true);
				else
					complete.setEnabled(false);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void onShow() {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager)BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Called back by ShowInvokedAdapter; uses the name field's window token to hide the soft
		// keyboard.
		imm.hideSoftInputFromWindow(childNameEt.getWindowToken(), 0) ;
	}
}
