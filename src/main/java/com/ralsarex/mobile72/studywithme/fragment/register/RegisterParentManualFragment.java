/*
 * Collects a parent's registration details through a chain of six dependent spinners (province,
 * city, district, school, grade, class) plus a child-name field, then starts the result screen
 * with the choices. Provinces load from the server once the activity exists. Picking an entry in
 * one spinner clears and disables every spinner below it and the complete button. If the entry is
 * a real choice, the next level is then filled: by POST for city, district and school, and from
 * local tables for grade and class. Every list starts with the shared placeholder unchooseValue at
 * position 0, which triggers the reset but no fetch. Each spinner adapter reports dropdown display
 * back through onShow, which hides the keyboard.
 */
package com.ralsarex.mobile72.studywithme.fragment.register;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.register.ManualRegisterResultActivity;
import com.ralsarex.mobile72.studywithme.activity.register.RegisterManualActivity;
import com.ralsarex.mobile72.studywithme.adapter.ShowInvokedAdapter;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterParentManualFragment extends Fragment implements View.OnClickListener,
		ShowInvokedAdapter.OnShowingListener {
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	private Spinner schoolSpinner;
	private Spinner gradeSpinner;
	private Spinner classSpinner;
	private EditText childNameEt;
	private Button complete;
	private static final String TAG = RegisterParentManualFragment.class.getSimpleName();
	private static RegisterParentManualFragment registerParentManualFragment;

	/**
	 * Lazily creates one shared instance on the first call and returns that same object on every
	 * later call.
	 */
	public static RegisterParentManualFragment getInstance() {
		if (null == registerParentManualFragment) {
			registerParentManualFragment = new RegisterParentManualFragment();
		}
		return registerParentManualFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates; view lookups wait until onViewCreated, and data loading until
		// onActivityCreated.
		View parentView = inflater.inflate(R.layout.manual_parent_register_layout, container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds the widgets that the cascade listeners and onClick later use; these fields stay
		// null until this runs.
		childNameEt = (EditText) view.findViewById(R.id.child_name_et);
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
		// Placeholder with id -1 and the label "未选择" (not selected). It must exist before
		// getProvincesFromNetwork builds its first list, because every list puts this same object
		// at index 0.
		unchooseValue = new SimpleValue(-1L, "未选择");
		// Starts the cascade; the lower levels are requested only from selection listeners.
		getProvincesFromNetwork();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			// Trimmed, so a name of only spaces counts as empty and shows the prompt toast instead
			// of continuing.
			String childName = childNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(childName)) {
				Toast.makeText(BaseApplication.getInstance(), "请输入您孩子的姓名", Toast.LENGTH_SHORT).show();
			} else {
				// Requires the host activity to be RegisterManualActivity; the phone number and
				// nickname come from its earlier step.
				String teleNumString = ((RegisterManualActivity) getActivity()).getRegisteredNum();
				String nickNameString = ((RegisterManualActivity) getActivity()).getRegisteredNName();
				// Started on the activity with request code 876, so the result is delivered to the
				// activity's onActivityResult rather than to this fragment. Province, city and
				// district are passed as names only, while school, grade and class are passed as
				// name plus the adapter-reported selected id. Each selection is cast to
				// SimpleValue, so every spinner must already hold a SimpleValue adapter.
				getActivity().startActivityForResult(
						ManualRegisterResultActivity.getStartParentIntent(getActivity(), teleNumString, nickNameString, childName,
								((SimpleValue) provinceSpinner.getSelectedItem()).getName(),
								((SimpleValue) citySpinner.getSelectedItem()).getName(),
								((SimpleValue) districtSpinner.getSelectedItem()).getName(),
								((SimpleValue) schoolSpinner.getSelectedItem()).getName(), schoolSpinner.getSelectedItemId(),
								((SimpleValue) gradeSpinner.getSelectedItem()).getName(), gradeSpinner.getSelectedItemId(),
								((SimpleValue) classSpinner.getSelectedItem()).getName(), classSpinner.getSelectedItemId()), 876);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared "not selected" entry placed first in every spinner list; position 0 therefore always
	 * means no choice at that level.
	 */
	private SimpleValue unchooseValue;

	/**
	 * Replaces the spinner's adapter with an empty one, which clears its entries; the listeners
	 * use it to wipe the levels below a changed selection.
	 */
	public void setSpinnerAdapter(Spinner spinner) {
		spinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(), new ArrayList<SimpleValue>(), this));
	}

	/**
	 * 省份数据
	 */
	public void getProvincesFromNetwork() {
		// Empty parameter map: the province list needs no filter, unlike the lower levels, which
		// send the parent id.
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				com.ralsarex.mobile72.studywithme.Consts.INTERFACE_SERVER + "/" + com.ralsarex.mobile72.studywithme.Consts.SERVER_Get_Provinces,
				com.android.volley.Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("provinces response=" + response);
						// A result of 1 is treated as success; any other value disables the
						// spinner and leaves message handling to StatusUtils.handleStatus.
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response.optJSONArray("province_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// If the array is missing, nothing changes, so the spinner keeps
							// whatever state the earlier reset left.
							if (jsonArray != null) {
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								// Placeholder goes first, so list position n+1 holds server
								// element n; for example, a three-province reply gives a
								// four-entry spinner.
								valueList.add(unchooseValue);
								// An element that fails to parse is only logged and skipped, so
								// the remaining entries still load and shift up one position.
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								provinceSpinner.setEnabled(true);
								provinceSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(), valueList,
										RegisterParentManualFragment.this));
								// Set after the adapter. On every selection, including a return to
								// the placeholder, it resets all five lower spinners and disables
								// the complete button.
								provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
										// Only a real province triggers the city request, passing
										// the id the adapter reports for the selection.
										if (position != 0)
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
						// A network or server failure leaves the province spinner disabled;
						// StatusUtils.handleError reports it.
						provinceSpinner.setEnabled(false);
						StatusUtils.handleError(error, BaseApplication.getInstance());
					}
				});
		// Queued under this class's TAG, like every request here.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Same flow as the province load, but it sends province_id, reads city_list and, on selection,
	 * resets district and everything below before requesting districts.
	 */
	public void getCitysFromNetwork(long provinceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("province_id", String.valueOf(provinceId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetCitys,
				com.android.volley.Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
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
								// The same placeholder object as in the province list, so position
								// 0 at each level is "not selected".
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								citySpinner.setEnabled(true);
								citySpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(), valueList,
										RegisterParentManualFragment.this));
								citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// A city change leaves the province untouched and clears
										// only the four levels under it plus the complete button.
										setSpinnerAdapter(districtSpinner);
										districtSpinner.setEnabled(false);
										setSpinnerAdapter(schoolSpinner);
										schoolSpinner.setEnabled(false);
										setSpinnerAdapter(gradeSpinner);
										gradeSpinner.setEnabled(false);
										setSpinnerAdapter(classSpinner);
										classSpinner.setEnabled(false);
										complete.setEnabled(false);
										if (position != 0)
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
	 * Third level of the chain: posts city_id, fills the district spinner from district_list and,
	 * on a real selection, calls getSchoolsFromNetwork.
	 */
	public void getDistrictsFromNetwork(long cityId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city_id", String.valueOf(cityId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetDistricts,
				com.android.volley.Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("district response=" + response);
						if (response.optInt("result") == 1) {
							JSONArray jsonArray = null;
							try {
								jsonArray = response.optJSONArray("district_list");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (jsonArray != null) {
								List<SimpleValue> valueList = new ArrayList<SimpleValue>();
								valueList.add(unchooseValue);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								districtSpinner.setEnabled(true);
								districtSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(), valueList,
										RegisterParentManualFragment.this));
								districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// Changing district invalidates school, grade and class,
										// so all three are emptied before any new school list
										// arrives.
										setSpinnerAdapter(schoolSpinner);
										schoolSpinner.setEnabled(false);
										setSpinnerAdapter(gradeSpinner);
										gradeSpinner.setEnabled(false);
										setSpinnerAdapter(classSpinner);
										classSpinner.setEnabled(false);
										complete.setEnabled(false);
										if (position != 0)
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
	 * Last server-backed level: posts district_id and fills the school spinner from school_list;
	 * grades are not fetched from the server.
	 */
	public void getSchoolsFromNetwork(long district_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("district_id", String.valueOf(district_id));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetSchools,
				com.android.volley.Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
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
										JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
										SimpleValue value = SimpleValue.parseFromJson(jsonObj);
										valueList.add(value);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								schoolSpinner.setEnabled(true);
								schoolSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(), valueList,
										RegisterParentManualFragment.this));
								schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// Grade and class lists do not depend on which school was
										// chosen; a real school only rebuilds them from local
										// tables via getGradeSubjectInfo.
										setSpinnerAdapter(gradeSpinner);
										gradeSpinner.setEnabled(false);
										setSpinnerAdapter(classSpinner);
										classSpinner.setEnabled(false);
										complete.setEnabled(false);
										if (position != 0)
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
	 * 年级数据
	 */
	private void getGradeSubjectInfo() {
		// Builds 13 entries: the placeholder plus grades with ids 3 to 14. Ids 3–8 are primary
		// years one to six, 9–11 junior middle years one to three, and 12–14 senior high years one
		// to three; for example, id 10 is named "初中二年级".
		List<SimpleValue> gradeList = new ArrayList<SimpleValue>();
		gradeList.add(unchooseValue);
		for (int i = 3; i < 15; i++) {
			SimpleValue value = new SimpleValue();
			// 年级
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
		// Enabled without a network call, so a grade list is available as soon as a school is
		// picked.
		gradeSpinner.setEnabled(true);
		gradeSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(), gradeList, RegisterParentManualFragment.this));
		gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new grade clears the class spinner and disables completion until a class is
				// picked again.
				setSpinnerAdapter(classSpinner);
				classSpinner.setEnabled(false);
				complete.setEnabled(false);
				if (position != 0)
					getClasses();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 班级数据
	 */
	private void getClasses() {
		// Builds 36 entries: the placeholder plus classes 1 to 35, each with an id equal to its
		// number and a name of the number plus "班". For example, i = 7 gives SimpleValue(7, "7班").
		List<SimpleValue> classList = new ArrayList<SimpleValue>();
		classList.add(unchooseValue);
		for (int i = 1; i <= 35; i++) {
			SimpleValue value = new SimpleValue(i, i + "班");
			classList.add(value);
		}
		classSpinner.setEnabled(true);
		classSpinner.setAdapter(new ShowInvokedAdapter(BaseApplication.getInstance(), classList, RegisterParentManualFragment.this));
		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The complete button follows this spinner alone: it is enabled for any real class
				// and disabled again when the placeholder is chosen.
				if (position != 0)
					complete.setEnabled(true);
				else
					complete.setEnabled(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Callback from the ShowInvokedAdapter attached to each spinner; it hides the soft keyboard
	 * using the child-name field's window token.
	 */
	@Override
	public void onShow() {
		InputMethodManager inputMethodManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(childNameEt.getWindowToken(), 0);
	}

}
