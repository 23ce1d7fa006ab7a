/*
 * A teacher's manual registration form. Province, city, district and school options are fetched
 * from the server one level at a time, grade and class options are built locally, and subjects are
 * multi-selected in a CheckPop filled from a bundled SQLite table. Each spinner's selection
 * listener clears and disables every level below it, so a lower level can only be filled after a
 * real choice above it. The complete button is enabled only once a class is chosen. Submitting
 * passes the collected names and ids, plus phone number and nickname read from the host
 * RegisterManualActivity, to ManualRegisterResultActivity.
 */
package com.ralsarex.mobile72.studywithme.fragment.register;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.register.ManualRegisterResultActivity;
import com.ralsarex.mobile72.studywithme.activity.register.RegisterManualActivity;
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
 * 手动注册的教师填写信息界面
 */
public class RegisterTeacherManualFragment extends Fragment implements View.OnClickListener, CheckPop.CheckPopListener {
    /**
     * Used as the Volley request tag for every request this fragment queues.
     */
    private final static String TAG = RegisterTeacherManualFragment.class.getSimpleName();

    /**
     * Lazily created shared instance that getInstance hands out; the fragment's view fields are
     * reassigned whenever this same object is attached again.
     */
    private static RegisterTeacherManualFragment registerTeacherManualFragment;

    /**
     * Returns the same instance on every call after the first, not a fresh fragment.
     */
    public static RegisterTeacherManualFragment getInstance() {
        if (registerTeacherManualFragment == null) {
            registerTeacherManualFragment = new RegisterTeacherManualFragment();
        }
        return registerTeacherManualFragment;
    }

    private Button complete;

    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    private Spinner schoolSpinner;
    private Spinner gradeSpinner;
    private Spinner classSpinner;
    /**
     * Rebuilt each time a non-placeholder grade is picked and set to null by disablePopCheck, so
     * it is null until a grade has been chosen.
     */
    private CheckPop subjectChoosePop;//科目多选

    /**
     * The hint view serves as the anchor the subject pop is shown against, and its width and
     * screen position size and place the pop.
     */
    private TextView dropdownParent;//科目选择后下拉pop
    /**
     * Its text is the comma-joined list of checked subjects; onClick treats empty text as "no
     * subject chosen".
     */
    private TextView subjectsTv;//显示部分
    /**
     * Captured when the grade changes: the two widths add up to the pop width, and subjectHeight
     * decides whether the pop opens below or above the anchor.
     */
    private int subjectWidth, hintWidth, subjectHeight;

    /**
     * A single shared placeholder with id -1, put at index 0 of every spinner list, so position 0
     * always means nothing selected.
     */
    private SimpleValue unchooseValue;
    /**
     * Supplies the bundled database that getValueList opens and closes around each subject query.
     */
    private AssetsDatabaseManager dbManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.manual_teacher_register_layout, container, false);

        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pop listeners and size helpers read these views, so they must be bound before any
        // grade is selected.
        dropdownParent = (TextView) view.findViewById(R.id.hint);
        subjectsTv = (TextView) view.findViewById(R.id.subjects_display);

        complete = (Button) view.findViewById(R.id.complete);
        provinceSpinner = (Spinner) view.findViewById(R.id.province_spinner);
        citySpinner = (Spinner) view.findViewById(R.id.city_spinner);
        districtSpinner = (Spinner) view.findViewById(R.id.district_spinner);
        schoolSpinner = (Spinner) view.findViewById(R.id.school_spinner);
        gradeSpinner = (Spinner) view.findViewById(R.id.grade_spinner);
        classSpinner = (Spinner) view.findViewById(R.id.myclass_spinner);

        // Only the complete button is wired here; the spinner listeners are attached later, as
        // each level's data arrives.
        complete.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager must be initialised with a context before getManager can return it for the
        // subject queries.
        AssetsDatabaseManager.initManager(getActivity());
        dbManager = AssetsDatabaseManager.getManager();

        // Created before the province request is queued, because every response handler prepends
        // it to its list.
        unchooseValue = new SimpleValue(-1L, "未选择");

        // Starts the cascade; the other levels are only requested from selection listeners.
        getProvincesFromNetwork();
        dm = new DisplayMetrics();
        // Screen metrics are read only by the pop size and distance helpers, which run after a
        // grade is chosen, well after this assignment.
        dm = BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();//获取手机的相关数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                // Clicks can only arrive while the button is enabled, which happens only after a
                // class is chosen; the subject check is the remaining requirement, since
                // disablePopCheck and a grade change both clear this text.
                if (TextUtils.isEmpty(subjectsTv.getText().toString())) {
                    Toast.makeText(BaseApplication.getInstance(), "没有选择教学科目", Toast.LENGTH_SHORT).show();
                } else {
                    // Assumes the host activity is RegisterManualActivity; any other host would
                    // throw a ClassCastException here.
                    String teleNumString = ((RegisterManualActivity) getActivity()).getRegisteredNum();
                    String nickNameString = ((RegisterManualActivity) getActivity()).getRegisteredNName();
                    // Starts the result screen from the activity, so the result with request code
                    // 876 goes to the activity's onActivityResult. Names come from the SimpleValue
                    // in each spinner; school, grade and class also pass the adapter's selected
                    // item id.
                    getActivity().startActivityForResult(ManualRegisterResultActivity.getStartTeacherIntent(getActivity(), teleNumString, nickNameString, subjectChoosePop.getCheckedSet(),
                            ((SimpleValue) provinceSpinner.getSelectedItem()).getName(), ((SimpleValue) citySpinner.getSelectedItem()).getName(), ((SimpleValue) districtSpinner.getSelectedItem()).getName(), ((SimpleValue) schoolSpinner.getSelectedItem()).getName(),
                            schoolSpinner.getSelectedItemId(), ((SimpleValue) gradeSpinner.getSelectedItem()).getName(), gradeSpinner.getSelectedItemId(), ((SimpleValue) classSpinner.getSelectedItem()).getName(), classSpinner.getSelectedItemId()), 876);
                }
                break;
        }
    }
    /**
     * Installs an empty adapter, which removes the old options and leaves the spinner with no
     * selection, including no placeholder.
     */
    public void setSpinnerAdapter(Spinner spinner) {
        spinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), new ArrayList<SimpleValue>()));
    }


    /**
     * Posts an empty parameter map. On result 1 the province spinner is filled and enabled; on any
     * other result, or a network error, it is disabled and the status or error is passed to
     * StatusUtils.
     */
    public void getProvincesFromNetwork() {
        final HashMap<String, String> params = new HashMap<>();

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Get_Provinces, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("provinces response=" + response);
                        // optInt yields 0 when the key is missing or not numeric, so a malformed
                        // response takes the failure branch.
                        int result = response.optInt("result");

                        if (result == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response.optJSONArray("province_list");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // A missing "province_list" leaves the spinner untouched, neither
                            // filled nor disabled.
                            if (jsonArray != null) {

                                List<SimpleValue> valueList = new ArrayList<>();
                                // The placeholder sits at position 0, so server items start at
                                // position 1; for example, 30 parsed provinces give a 31-entry
                                // list.
                                valueList.add(unchooseValue);//增加一个“未选择”项
                                JSONObject jsonObj;
                                // Entries that fail to parse are logged and skipped, so the list
                                // may be shorter than the array; a cast failure is not caught
                                // here.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        jsonObj = (JSONObject) jsonArray.opt(i);
                                        SimpleValue value = SimpleValue.parseFromJson(jsonObj);
                                        valueList.add(value);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The spinner is enabled before its adapter is set, so it becomes
                                // usable as soon as the options are in place.
                                provinceSpinner.setEnabled(true);
                                provinceSpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), valueList));
                                // Every selection resets the cascade, including a reselection of
                                // the placeholder. Only a real province starts the city request,
                                // keyed by the selected item id.
                                provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        //将其他所有spinner置为未选择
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

                                        // Complete stays disabled until a class is picked again,
                                        // and the subject pop is dropped because it depends on the
                                        // grade.
                                        complete.setEnabled(false);
                                        disablePopCheck();
                                        if (position != 0) {
                                            getCitysFromNetwork(provinceSpinner.getSelectedItemId());
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } else {
                            // A failed lookup leaves the province spinner disabled, so
                            // registration cannot go on until the fragment re-requests provinces.
                            provinceSpinner.setEnabled(false);
                            StatusUtils.handleStatus(response, BaseApplication.getInstance());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        provinceSpinner.setEnabled(false);
                        StatusUtils.handleError(arg0, BaseApplication.getInstance());
                    }
                }
        );

        // Queued under TAG, the fragment's shared Volley tag.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Same flow as the province request, keyed by province_id and reading "city_list". A city
     * selection resets district, school, grade and class and then requests districts.
     */
    public void getCitysFromNetwork(long provinceId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("province_id", String.valueOf(provinceId));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetCitys, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("city response=" + response);
                        int result = response.optInt("result");

                        if (result == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response.optJSONArray("city_list");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {

                                List<SimpleValue> valueList = new ArrayList<>();
                                valueList.add(unchooseValue);//增加一个“未选择”项
                                JSONObject jsonObj;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        jsonObj = (JSONObject) jsonArray.opt(i);
                                        SimpleValue value = SimpleValue.parseFromJson(jsonObj);
                                        valueList.add(value);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Enabled here; the province listener disabled it, and a failed
                                // request keeps it disabled.
                                citySpinner.setEnabled(true);
                                citySpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), valueList));
                                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        setSpinnerAdapter(districtSpinner);
                                        districtSpinner.setEnabled(false);

                                        setSpinnerAdapter(schoolSpinner);
                                        schoolSpinner.setEnabled(false);

                                        setSpinnerAdapter(gradeSpinner);
                                        gradeSpinner.setEnabled(false);

                                        setSpinnerAdapter(classSpinner);
                                        classSpinner.setEnabled(false);
                                        complete.setEnabled(false);
                                        disablePopCheck();

                                        if (position != 0) {
                                            getDistrictsFromNetwork(citySpinner.getSelectedItemId());
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } else {
                            // On failure the city spinner stays disabled, still holding the empty
                            // adapter left by the province change.
                            citySpinner.setEnabled(false);
                            StatusUtils.handleStatus(response, BaseApplication.getInstance());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        citySpinner.setEnabled(false);
                        StatusUtils.handleError(arg0, BaseApplication.getInstance());
                    }
                }
        );

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Same flow, keyed by city_id and reading "district_list". A district selection resets school,
     * grade and class and then requests schools.
     */
    public void getDistrictsFromNetwork(long city_id) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("city_id", String.valueOf(city_id));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetDistricts, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("district response=" + response);
                        int result = response.optInt("result");

                        if (result == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response.optJSONArray("district_list");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {

                                List<SimpleValue> valueList = new ArrayList<>();
                                valueList.add(unchooseValue);//增加一个“未选择”项
                                JSONObject jsonObj;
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
                                districtSpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), valueList));
                                districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        setSpinnerAdapter(schoolSpinner);
                                        schoolSpinner.setEnabled(false);

                                        setSpinnerAdapter(gradeSpinner);
                                        gradeSpinner.setEnabled(false);

                                        setSpinnerAdapter(classSpinner);
                                        classSpinner.setEnabled(false);
                                        complete.setEnabled(false);
                                        disablePopCheck();

                                        if (position != 0) {
                                            getSchoolsFromNetwork(districtSpinner.getSelectedItemId());
                                        }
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        districtSpinner.setEnabled(false);
                        StatusUtils.handleError(arg0, BaseApplication.getInstance());
                    }
                }
        );

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Same flow, keyed by district_id and reading "school_list". A school selection resets grade
     * and class and then builds the local grade list instead of making another request.
     */
    public void getSchoolsFromNetwork(long district_id) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("district_id", String.valueOf(district_id));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetSchools, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("school response=" + response);
                        int result = response.optInt("result");

                        if (result == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response.optJSONArray("school_list");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {

                                List<SimpleValue> valueList = new ArrayList<>();
                                valueList.add(unchooseValue);//增加一个“未选择”项
                                JSONObject jsonObj;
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
                                schoolSpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), valueList));
                                schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        setSpinnerAdapter(gradeSpinner);
                                        gradeSpinner.setEnabled(false);

                                        setSpinnerAdapter(classSpinner);
                                        classSpinner.setEnabled(false);
                                        complete.setEnabled(false);
                                        disablePopCheck();

                                        // The grade list is local, so picking a school enables the
                                        // grade spinner with no network delay.
                                        if (position != 0) {
                                            getGradeSubjectInfo();//年级信息作为常量，无需联网。
                                        }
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        schoolSpinner.setEnabled(false);
                        StatusUtils.handleError(arg0, BaseApplication.getInstance());
                    }
                }
        );

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }


    /**
     * Builds twelve grade entries with ids 3 to 14 after the placeholder. The grade listener maps
     * ranges of these ids to a subject stage, so the ids and names must stay in step.
     */
    private void getGradeSubjectInfo() {
        //初始化年级信息、及年级-学科对应表
        List<SimpleValue> gradeList = new ArrayList<>();
        gradeList.add(unchooseValue);
        // Ids start at 3, not 1: 3 to 8 are primary, 9 to 11 junior middle and 12 to 14 senior
        // high, which are the ranges the listener tests.
        int i = 3;
        for (; i < 15; i++) {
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
        gradeSpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), gradeList));
        // Picking a grade fills the class list and rebuilds the subject pop for that grade's
        // stage. The placeholder only clears classes and disables complete.
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSpinnerAdapter(classSpinner);
                classSpinner.setEnabled(false);
                complete.setEnabled(false);
                // Position 0 is the placeholder, so nothing is loaded for it.
                if (position != 0) {
                    getClasses();

                    //获取数据库学科对应关系表
                    List<SimpleValue> popList = null;
                    // The stage is derived from the adapter's item id, not the position; for
                    // example, id 10 ("初中二年级") is above 8 and not above 11, so subjects are read
                    // with parentId 2.
                    int mGradeId = (int) gradeSpinner.getSelectedItemId();
                    if (mGradeId > 11) {//高中
                        popList = getValueList(TABLE_SUBJECT, 3L);
                    } else if (mGradeId > 8) {//初中
                        popList = getValueList(TABLE_SUBJECT, 2L);
                    } else {//小学
                        popList = getValueList(TABLE_SUBJECT, 1L);
                    }
                    if (popList != null) {
                        // Widths are read at selection time, after layout, so the views report
                        // real sizes; the pop spans both views side by side.
                        hintWidth = dropdownParent.getWidth();
                        subjectWidth = subjectsTv.getWidth();
                        int subjectPopWidth = hintWidth + subjectWidth;
                        subjectChoosePop = new CheckPop(BaseApplication.getInstance(), RegisterTeacherManualFragment.this, popList, subjectPopWidth);
                        subjectsTv.setOnClickListener(showPopListener);
                        // A new grade means a new subject set, so any earlier choice is cleared
                        // and must be made again.
                        subjectsTv.setText("");
                        // Assumes four subjects per row, with one extra row always added: 9
                        // subjects give 9/4+1 = 3 rows, and so do 8.
                        int lineNumber = popList.size() / 4 + 1;

                        // Computed once per grade and reused by showPopListener to choose the side
                        // the pop opens on.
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
     * Attached only once a subject pop exists and removed by disablePopCheck, so subjectChoosePop
     * is non-null whenever this runs.
     */
    private View.OnClickListener showPopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Swaps the background while the pop is open; the dismiss listener restores the other
            // drawable.
            subjectsTv.setBackgroundResource(R.drawable.img_10);
            int hintHeight = dropdownParent.getHeight();
            //下方空间足够时向下弹出，否则显示在上方
            if (getDistance(dropdownParent) > subjectHeight) {
                subjectChoosePop.show(dropdownParent);
            } else {
                // When the space below is too small, the pop is placed above the anchor, offset by
                // the pop height plus the anchor height.
                subjectChoosePop.showAbove(dropdownParent, subjectHeight + hintHeight);
            }
            // Set on each show, so closing the pop always restores the background.
            subjectChoosePop.setOnDismissListener(mOnDissmissListener);
        }
    };

    /**
     * Puts back the closed-state background when the subject pop is dismissed.
     */
    private PopupWindow.OnDismissListener mOnDissmissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            subjectsTv.setBackgroundResource(R.drawable.img10);
        }
    };

    /**
     * Holds the application's display metrics, assigned in onActivityCreated; only densityDpi and
     * heightPixels are read.
     */
    private DisplayMetrics dm;

    //计算List长度
    public int getSubjectPopHeight(int popLineNumer) {
        // densityDpi divided by 160 gives the dp-to-pixel factor, using integer division.
        int density = dm.densityDpi;
        int margin;
        int height = subjectChoosePop.getLineHeight();
        margin = 5;//item上下边缘距离5dp
        // Rows times the line height, plus a 5dp gap above, between and below the rows. For
        // example, 3 rows of 60px at 480dpi give 3*60 + 4*5*3 = 240px. At 240dpi the factor
        // truncates to 1.
        int subjectHeight = popLineNumer * height + (popLineNumer + 1) * margin * (density / 160);
        return subjectHeight;
    }

    /**
     * Returns the pixels between the bottom of the anchor and the bottom of the screen; a negative
     * value means the anchor reaches past the screen bottom.
     */
    public int getDistance(View view) {
        int screenHeight = dm.heightPixels;
        int hintHeight = view.getHeight();
        int[] location = new int[2];
        dropdownParent.getLocationOnScreen(location);
        int hintLocationY = location[1];
        // For example, a 1920px screen with the anchor at y=1500 and 100px tall leaves 1920 - 1500
        // - 100 = 320px below it.
        return screenHeight - hintLocationY - hintHeight;
    }

    /**
     * Holds the subject rows, with PARENT_ID selecting the school stage (1 primary, 2 junior
     * middle, 3 senior high).
     */
    private static String TABLE_SUBJECT = "table1";

    /**
     * Returns null only if the query yields no cursor. An empty table gives an empty list, which
     * still builds a pop with no entries. The query is DISTINCT on id and name and reads the rows
     * of tableName under parentId. The database is closed by name once the rows are copied.
     */
    private List<SimpleValue> getValueList(final String tableName, final long parentId) {//从本地数据库获取pop的科目列表
        Cursor cursor;
        List<SimpleValue> list = null;
        SQLiteDatabase database = dbManager.getDatabase("screeningcondition3.sqlite");
        // The first argument requests distinct rows, so duplicate id and name pairs give a single
        // subject.
        cursor = database.query(true, tableName, new String[]{"LABLE_ID", "LABLE_NAME"}, "PARENT_ID = ?",
                new String[]{String.valueOf(parentId)}, null, null, null, null);
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                CursorHelper helper = new CursorHelper(cursor);
                LabledValue value = new LabledValue();
                value.setId(helper.getLong("LABLE_ID"));
                value.setName(helper.getString("LABLE_NAME"));
                // The label id repeats LABLE_ID, so for these rows it always equals the item id.
                value.setLabelId(helper.getLong("LABLE_ID"));
                list.add(value);
            }
        }
        // The database is closed even when no cursor came back, so every call opens and releases
        // it.
        dbManager.closeDatabase("screeningcondition3.sqlite");
        return list;
    }

    @Override
    public void onCheckChange(Set<SimpleValue> checkedSet) {
        // builder stays null for an empty set, which turns into empty text and blocks submission.
        StringBuilder builder = null;
        for (SimpleValue simpleValue : checkedSet) {
            if (builder == null) {
                builder = new StringBuilder(simpleValue.getName());
            } else {
                // Names are joined with a bare comma in the set's iteration order, for example
                // "语文,数学".
                builder.append(",").append(simpleValue.getName());
            }
        }
        String s = builder == null ? "" : builder.toString();
        subjectsTv.setText(s);
    }

    /**
     * Used by each location-level listener so that changing province, city, district or school
     * discards the subject choice.
     */
    private void disablePopCheck() {
        subjectsTv.setText("");
        subjectsTv.setOnClickListener(null);
        // With the click listener gone, the null pop cannot be shown.
        subjectChoosePop = null;
    }

    //将教师所带班级信息加载入列表。
    private void getClasses() {
        // Classes are fixed rather than fetched: the placeholder, then ids 1 to 35 named "1班" to
        // "35班".
        List<SimpleValue> classList = new ArrayList<>();
        classList.add(unchooseValue);
        SimpleValue value;
        for (int i = 1; i <= 35; i++) {
            value = new SimpleValue(i, i + "班");
            classList.add(value);
        }
        classSpinner.setEnabled(true);
        classSpinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), classList));
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Complete follows only the class choice; the subject check happens when the
                // button is clicked.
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


}
