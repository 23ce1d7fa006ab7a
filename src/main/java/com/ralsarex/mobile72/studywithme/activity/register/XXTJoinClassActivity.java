/*
 * Lets the signed-in user pick a class through a chain of dependent spinners (province, city,
 * district, school, grade, class) and then posts that choice to the server. The province, and the
 * city when the account already has one, come from the current account. Districts, schools and
 * grades are loaded with POST requests, and the classes come from the selected grade object. Each
 * spinner's selection listener clears and disables every spinner below it and the complete button,
 * then loads the next level, so choices always flow top-down. On a successful submit the account's
 * default class is updated and the activity finishes with RESULT_OK.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.RegisterSimpleValueAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.XXTCity;
import com.ralsarex.mobile72.studywithme.data.XXTClasses;
import com.ralsarex.mobile72.studywithme.data.XXTGrade;
import com.ralsarex.mobile72.studywithme.data.XXTProvince;
import com.ralsarex.mobile72.studywithme.data.XXTSchool;
import com.ralsarex.mobile72.studywithme.datasource.AssetsDatabaseManager;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single screen; the form is inflated at runtime into the register layout's container, and the
 * fields below point at views inside that inflated form.
 */
public class XXTJoinClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as the request tag for every request this activity queues, so cancelling by TAG
     * drops all of them, including pending cascade loads.
     */
    private static final String TAG = XXTJoinClassActivity.class.getSimpleName();
    private TextView common_title_middle;
    private TextView techerBtn, parentBtn;
    private LinearLayout category_view_layout;
    private LinearLayout scan_input_layout;
    private LinearLayout manual_input_layout;
    private Spinner provinceSpinner;
    private Spinner districtSpinner;
    private Spinner citySpinner;
    private Spinner schoolSpinner;
    private Spinner gradeSpinner;
    private Spinner classSpinner;
    private LinearLayout subjects_ly;
    private View subjects_view;
    private Button complete;

    /**
     * Shown only while the class choice is being submitted; a new dialog is built on each click of
     * complete.
     */
    private ProgressDialog sendingProgress;
    /**
     * Backing lists for the spinners: position n in a spinner is element n of its list. Each list
     * is replaced whenever its level reloads, and later requests read these lists through the
     * spinners' selected positions.
     */
    private List<XXTProvince> XXTProvinceList;
    private List<XXTCity> XXTCityList;
    /**
     * Districts reuse the XXTCity type and are parsed with the same method as cities.
     */
    private List<XXTCity> XXTDistrictList;
    private List<XXTSchool> XXTSchoolList;
    private List<XXTGrade> XXTGradeList;
    private List<XXTClasses> XXTClassesList;
    /**
     * User type read from the current account in initview; it is sent as the "flag" parameter when
     * the choice is submitted.
     */
    private int role;//教师和家长

    /**
     * Runs when the user backs out of the sending dialog. It cancels every request tagged TAG and
     * re-enables complete so the choice can be sent again.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            BaseApplication.getInstance().cancelPendingRequests(TAG);
            complete.setEnabled(true);
        }
    };


    /**
     * Builds an Intent that opens this screen; there are no extras to pass.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, XXTJoinClassActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);

        findViewById(R.id.tab_layout).setVisibility(View.GONE);
        techerBtn = (TextView) findViewById(R.id.teacher_btn);
        parentBtn = (TextView) findViewById(R.id.parent_btn);

        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_middle.setText("选择班级");
        findViewById(R.id.common_title_left).setVisibility(View.GONE);

        manual_input_layout = (LinearLayout) findViewById(R.id.manual_input_layout);
        scan_input_layout = (LinearLayout) findViewById(R.id.scan_input_layout);
        category_view_layout = (LinearLayout) findViewById(R.id.category_view_layout);
        scan_input_layout.setVisibility(View.GONE);
        manual_input_layout.setVisibility(View.GONE);
        category_view_layout.setVisibility(View.GONE);
        // Must run after the layout is set, because it looks up the container and the tab buttons
        // from it.
        showTeacherManualInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The complete button is the only view wired to this listener, in initview.
            case R.id.complete:

                // The dialog can be cancelled with the back key but not by touching outside it.
                // Cancelling is the only path that triggers onCancelListener.
                sendingProgress = new ProgressDialog(this);
                sendingProgress.setOnCancelListener(onCancelListener);
                sendingProgress.setCancelable(true);
                sendingProgress.setCanceledOnTouchOutside(false);
                sendClassSet();
                break;
        }
    }

    /**
     * Marks the teacher tab as checked and the parent tab as normal, inflates the teacher form
     * into the container, and binds its views. Each call adds another form view to the container.
     */
    public void showTeacherManualInfo() {
        techerBtn.setTextColor(getResources().getColor(R.color.register_tab_text_check));
        parentBtn.setTextColor(getResources().getColor(R.color.register_tab_text_normal));

        View parentView = getLayoutInflater().inflate(R.layout.manual_teacher_register_layout, null, false);
        FrameLayout framelayout = (FrameLayout) findViewById(R.id.container);
        framelayout.addView(parentView);
        initview(parentView);
    }

    /**
     * Views are looked up on the inflated form, not on the activity. The role is read before the
     * province load starts, and the subjects row and its divider stay hidden on this screen.
     */
    private void initview(View view) {

        subjects_ly = (LinearLayout) view.findViewById(R.id.subjects_ly);
        subjects_view = view.findViewById(R.id.subjects_view);

        complete = (Button) view.findViewById(R.id.complete);
        provinceSpinner = (Spinner) view.findViewById(R.id.province_spinner);
        citySpinner = (Spinner) view.findViewById(R.id.city_spinner);
        districtSpinner = (Spinner) view.findViewById(R.id.district_spinner);
        schoolSpinner = (Spinner) view.findViewById(R.id.school_spinner);
        gradeSpinner = (Spinner) view.findViewById(R.id.grade_spinner);
        classSpinner = (Spinner) view.findViewById(R.id.myclass_spinner);
        complete.setOnClickListener(this);
        AssetsDatabaseManager.initManager(this);
        role = BaseApplication.getInstance().getCurrentAccount().getUserType();
        subjects_ly.setVisibility(View.GONE);
        subjects_view.setVisibility(View.GONE);
        // Starts the cascade. Every later load is triggered from a selection listener.
        getProvincesFromNetwork();
    }

    /**
     * Clears what a spinner shows by giving it an empty adapter. The matching XXT list field keeps
     * its old contents until that level is loaded again.
     */
    public void setSpinnerAdapter(Spinner spinner) {
        spinner.setAdapter(new RegisterSimpleValueAdapter(BaseApplication.getInstance(), new ArrayList<>()));
    }



    /*加载省*/

    public void getProvincesFromNetwork() {
        // The province list holds exactly one entry built from the account's province code and
        // name. The spinner is disabled, so the user cannot change the province.
        XXTProvinceList = new ArrayList<XXTProvince>();
        XXTProvince unsel = new XXTProvince();
        unsel.setId( BaseApplication.getInstance().getCurrentAccount().getProvinceCode());
        unsel.setName( BaseApplication.getInstance().getCurrentAccount().getProvinceName());
        XXTProvinceList.add(unsel);

        provinceSpinner.setEnabled(false);
        ArrayAdapter<XXTProvince> provinceAdapter = new ArrayAdapter<XXTProvince>(XXTJoinClassActivity.this, R.layout.xxt_join_class_item, XXTProvinceList);
        provinceAdapter.setDropDownViewResource(R.layout.dialog_common_list_item);
        provinceSpinner.setAdapter(provinceAdapter);
        // A Spinner reports its initial selection after it gets an adapter, so this listener fires
        // at position 0 and starts the city load without any user action.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the province invalidates every lower level, so each one is emptied and
                // disabled, and complete is turned off before the cities load.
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

                // There is no placeholder in the province list, so position 0 is the account's
                // province and its id is passed as the province code.
                getCitysFromNetwork(XXTProvinceList.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /*加载市*/
    public void getCitysFromNetwork(long provinceId) {

        // A fixed city is used only when the account has a city code and a city name, and the name
        // does not end in "null". Otherwise the else branch loads the province's cities from the
        // server.
        if (!TextUtils.isEmpty(String.valueOf(BaseApplication.getInstance().getCurrentAccount().getCityCode()) ) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getCurrentAccount().getCityName()) &&
                !BaseApplication.getInstance().getCurrentAccount().getCityName().endsWith("null") ) {

            // Builds a one-entry list from the account's city and disables the spinner, so the
            // city is locked the same way as the province.
            XXTCityList = new ArrayList<XXTCity>();
            XXTCity unsel = new XXTCity();
            unsel.setCode(String.valueOf( BaseApplication.getInstance().getCurrentAccount().getCityCode()));
            unsel.setName( BaseApplication.getInstance().getCurrentAccount().getCityName());
            XXTCityList.add(unsel);

            citySpinner.setEnabled(false);
            ArrayAdapter<XXTCity> cityAdapter = new ArrayAdapter<XXTCity>(XXTJoinClassActivity.this, R.layout.xxt_join_class_item, XXTCityList);
            cityAdapter.setDropDownViewResource(R.layout.dialog_common_list_item);
            citySpinner.setAdapter(cityAdapter);
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Every level below the city is reset before districts are requested.
                    setSpinnerAdapter(districtSpinner);
                    districtSpinner.setEnabled(false);
                    setSpinnerAdapter(schoolSpinner);
                    schoolSpinner.setEnabled(false);
                    setSpinnerAdapter(gradeSpinner);
                    gradeSpinner.setEnabled(false);
                    setSpinnerAdapter(classSpinner);
                    classSpinner.setEnabled(false);
                    complete.setEnabled(false);

                    // Index 0 here is the account's real city, not a placeholder, so the initial
                    // selection starts the district load right away.
                    getDistrictsFromNetwork(XXTCityList.get(position).getCode());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }else {
            // Asks the server for every city in the selected province, sending the province id as
            // provinceCode.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("provinceCode", String.valueOf(provinceId));
            WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_Get_XXT_Citys, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("city response=" + response);
                    // A "ret" of 0 means success. Any other value disables the spinner and passes
                    // the response to StatusUtils.
                    if (response.optInt("ret") == 0) {
                        JSONArray jsonArray = null;
                        try {
                            // Cities are read from body.cityList. If the array is absent,
                            // jsonArray stays null and the spinner keeps the empty adapter set by
                            // the province listener.
                            jsonArray = response.optJSONObject("body").optJSONArray("cityList");
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (jsonArray != null) {
                            XXTCityList = new ArrayList<XXTCity>();
                            // 给个“未选择”选项
                            XXTCity unsel = new XXTCity();
                            // Index 0 is a "未选择" placeholder with id -1, which shifts the server's
                            // cities down by one. For example, 3 cities returned give a list of 4,
                            // and selecting position 2 picks the second city from the server.
                            unsel.setId(-1L);
                            unsel.setName("未选择");
                            XXTCityList.add(unsel);
                            // An item that throws while being parsed is skipped. Because only
                            // parsed items are added, list indices still match the adapter.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                                    XXTCity value = XXTCity.parseFromJson(jsonObj);
                                    XXTCityList.add(value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The city spinner is enabled only on this server path, so the user
                            // can choose among the loaded cities.
                            citySpinner.setEnabled(true);
                            ArrayAdapter<XXTCity> cityAdapter = new ArrayAdapter<XXTCity>(XXTJoinClassActivity.this, R.layout.xxt_join_class_item, XXTCityList);
                            cityAdapter.setDropDownViewResource(R.layout.dialog_common_list_item);
                            citySpinner.setAdapter(cityAdapter);
                            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                           long id) {
                                    setSpinnerAdapter(districtSpinner);
                                    districtSpinner.setEnabled(false);
                                    setSpinnerAdapter(schoolSpinner);
                                    schoolSpinner.setEnabled(false);
                                    setSpinnerAdapter(gradeSpinner);
                                    gradeSpinner.setEnabled(false);
                                    setSpinnerAdapter(classSpinner);
                                    classSpinner.setEnabled(false);
                                    complete.setEnabled(false);
                                    // Choosing the placeholder still clears the lower levels but
                                    // loads nothing, which leaves complete disabled.
                                    if (position != 0) {
                                        getDistrictsFromNetwork(XXTCityList.get(position).getCode());
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }
                    } else {
                        // Leaves the city spinner disabled. The lower spinners were already
                        // emptied by the province listener.
                        citySpinner.setEnabled(false);
                        StatusUtils.handleStatus(response, BaseApplication.getInstance());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or Volley error the spinner is disabled, and StatusUtils
                    // reports the error.
                    citySpinner.setEnabled(false);
                    StatusUtils.handleError(error, BaseApplication.getInstance());

                }
            });
            BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        }
    }

    /*加载区*/

    public void getDistrictsFromNetwork(String cityId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityCode", String.valueOf(cityId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_Get_XXT_Districts, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("district response=" + response);
                if (response.optInt("ret") == 0) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = response.optJSONObject("body").optJSONArray("districtList");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null) {
                        XXTDistrictList = new ArrayList<XXTCity>();
                        // 给个“未选择”选项
                        XXTCity unsel = new XXTCity();
                        unsel.setId(-1L);
                        unsel.setName("未选择");
                        XXTDistrictList.add(unsel);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                                XXTCity value = XXTCity.parseFromJson(jsonObj);
                                XXTDistrictList.add(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        districtSpinner.setEnabled(true);
                        ArrayAdapter<XXTCity> districtAdapter = new ArrayAdapter<XXTCity>(XXTJoinClassActivity.this, R.layout.xxt_join_class_item, XXTDistrictList);
                        districtAdapter.setDropDownViewResource(R.layout.dialog_common_list_item);
                        districtSpinner.setAdapter(districtAdapter);
                        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                       long id) {
                                // A new district choice invalidates the school, grade and class
                                // levels and turns complete off.
                                setSpinnerAdapter(schoolSpinner);
                                schoolSpinner.setEnabled(false);
                                setSpinnerAdapter(gradeSpinner);
                                gradeSpinner.setEnabled(false);
                                setSpinnerAdapter(classSpinner);
                                classSpinner.setEnabled(false);
                                complete.setEnabled(false);
                                if (position != 0) {
                                    // Only a real district, meaning a position other than 0,
                                    // triggers the school request, using that district's code.
                                    getSchoolsFromNetwork(XXTDistrictList.get(position).getCode());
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                districtSpinner.setEnabled(false);
                StatusUtils.handleError(error, BaseApplication.getInstance());

            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

	/*加载区下学校*/

    public void getSchoolsFromNetwork(String district_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("districtCode", String.valueOf(district_id));
        // The city code comes from XXTCityList at the city spinner's position, which works for
        // both the fixed one-entry list and the server list with its placeholder.
        params.put("cityCode", XXTCityList.get(citySpinner.getSelectedItemPosition()).getCode());
        params.put("provinceCode", String.valueOf(XXTProvinceList.get(provinceSpinner.getSelectedItemPosition()).getId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_Get_XXT_Schools, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("school response=" + response);
                if (response.optInt("ret") == 0) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = response.optJSONObject("body").optJSONArray("schoolList");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null) {
                        XXTSchoolList = new ArrayList<XXTSchool>();
                        // 给个“未选择”选项
                        XXTSchool unsel = new XXTSchool();
                        // School ids are strings, so the placeholder id is "-1" rather than a
                        // number.
                        unsel.setId("-1");
                        unsel.setName("未选择");
                        XXTSchoolList.add(unsel);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                                XXTSchool value = XXTSchool.parseFromJson(jsonObj);
                                XXTSchoolList.add(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        schoolSpinner.setEnabled(true);
                        ArrayAdapter<XXTSchool> schoolAdapter = new ArrayAdapter<XXTSchool>(XXTJoinClassActivity.this, R.layout.xxt_join_class_item, XXTSchoolList);
                        schoolAdapter.setDropDownViewResource(R.layout.dialog_common_list_item);
                        schoolSpinner.setAdapter(schoolAdapter);
                        schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                       long id) {
                                // A new school choice invalidates the grade and class levels and
                                // turns complete off.
                                setSpinnerAdapter(gradeSpinner);
                                gradeSpinner.setEnabled(false);
                                setSpinnerAdapter(classSpinner);
                                classSpinner.setEnabled(false);
                                complete.setEnabled(false);
                                if (position != 0) {
                                    // The school's string id, not a code, is passed to the grade
                                    // request.
                                    getGradesFromNetwork(XXTSchoolList.get(position).getId());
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
     * Requests the grades of a school from the SERVER_Get_XXT_class endpoint and reads
     * body.gradeList. Each parsed grade carries its own classes, so no separate class request is
     * made.
     */
    public void getGradesFromNetwork(String schoolId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolId", schoolId);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_Get_XXT_class, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("grade response=" + response);
                if (response.optInt("ret") == 0) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = response.optJSONObject("body").optJSONArray("gradeList");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }

                    if (jsonArray != null) {

                        XXTGradeList = new ArrayList<XXTGrade>();
                        // 给个“未选择”选项
                        XXTGrade unsel = new XXTGrade();
                        // The grade placeholder at index 0 has id "-1" and name "未选择", like the
                        // school placeholder.
                        unsel.setId("-1");
                        unsel.setName("未选择");
                        XXTGradeList.add(unsel);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                                XXTGrade value = XXTGrade.parseFromJson(jsonObj);
                                XXTGradeList.add(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        gradeSpinner.setEnabled(true);
                        ArrayAdapter<XXTGrade> gradeAdapter = new ArrayAdapter<XXTGrade>(XXTJoinClassActivity.this, R.layout.xxt_join_class_item, XXTGradeList);
                        gradeAdapter.setDropDownViewResource(R.layout.dialog_common_list_item);
                        gradeSpinner.setAdapter(gradeAdapter);

                        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                       long id) {
                                // Changing the grade empties the class spinner and turns complete
                                // off until a class is chosen.
                                setSpinnerAdapter(classSpinner);
                                classSpinner.setEnabled(false);
                                complete.setEnabled(false);
                                if (position != 0) {
                                    // getClasses_new finds the grade through
                                    // gradeSpinner.getSelectedItemPosition(), not through this
                                    // listener's position argument.
                                    getClasses_new();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                } else {
                    gradeSpinner.setEnabled(false);
                    StatusUtils.handleStatus(response, BaseApplication.getInstance());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gradeSpinner.setEnabled(false);
                StatusUtils.handleError(error, BaseApplication.getInstance());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Takes the class list straight from the selected grade object and adds no placeholder entry.
     * If the grade has no class list, the class spinner stays empty and disabled, and complete
     * stays off.
     */
    private void getClasses_new() {
        XXTClassesList = XXTGradeList.get(gradeSpinner.getSelectedItemPosition()).getClasses();
        if (XXTClassesList != null) {
            classSpinner.setEnabled(true);
            ArrayAdapter<XXTClasses> classAdapter = new ArrayAdapter<XXTClasses>(XXTJoinClassActivity.this, R.layout.xxt_join_class_item, XXTClassesList);
            classAdapter.setDropDownViewResource(R.layout.dialog_common_list_item);
            classSpinner.setAdapter(classAdapter);
            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Complete is enabled only when the selected class position is not 0.
                    // Selecting position 0 keeps it disabled.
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

    /**
     * Sends the current class choice. It reads the class, city and district lists through their
     * spinners' selected positions, so all of those levels must already be loaded.
     */
    private void sendClassSet() {
        sendingProgress.setTitle("发送中...");
        sendingProgress.show();
        // Complete is disabled while the request is in flight, and it is enabled again only by the
        // response, the error or the dialog's cancel listener.
        complete.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(BaseApplication.getInstance().getCurrentAccount().getUserId()));
        // classId is the id of the class at the class spinner's current position.
        params.put("classId", String.valueOf(XXTClassesList.get(classSpinner.getSelectedItemPosition()).getId()));
        // flag carries the role read from the account in initview.
        params.put("flag", String.valueOf(role));
        /*加入城市区县代码*/
        if (!TextUtils.isEmpty(XXTCityList.get(citySpinner.getSelectedItemPosition()).getCode() + "")) {
            params.put("cityCode", XXTCityList.get(citySpinner.getSelectedItemPosition()).getCode());
        }

        if (!TextUtils.isEmpty(XXTDistrictList.get(districtSpinner.getSelectedItemPosition()).getCode() + "")) {
            params.put("districtCode", XXTDistrictList.get(districtSpinner.getSelectedItemPosition()).getCode());
        }
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_Set_XXT_class, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed and complete is re-enabled before the result is checked,
                // so a rejected request leaves the form ready to submit again.
                sendingProgress.dismiss();
                complete.setEnabled(true);
                LogUtils.d("school response=" + response);
                if (response.optInt("ret") == 0) {
                    Account account = BaseApplication.getInstance().getCurrentAccount();
                    JSONObject body = response.optJSONObject("body");
                    // The body's classId and className become the account's default class.
                    // org.json's optLong and optString give 0 and "" when a key is missing.
                    account.setDefaultClassId( body.optLong("classId"));
                    account.setDefaultClassName( body.optString("className"));
                    // The changed account is passed to BaseApplication.updateAccount, and only
                    // after that does the screen close.
                    BaseApplication.getInstance().updateAccount(account);
                    // RESULT_OK tells the starting screen that the class was set. Failures keep
                    // this screen open and show the status message instead.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    StatusUtils.handleStatus(response, BaseApplication.getInstance());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendingProgress.dismiss();
                complete.setEnabled(true);
                // On a network error the user stays on the form with complete enabled, and
                // StatusUtils reports the error.
                StatusUtils.handleError(error, BaseApplication.getInstance());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
}
