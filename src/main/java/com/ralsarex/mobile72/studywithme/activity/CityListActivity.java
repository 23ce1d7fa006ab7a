/*
 * Lets the user pick a city within a province and then an urban area, and returns both to the
 * caller. onCreate reads the provinceid extra, defaulting to -1, and posts it to the city info
 * endpoint through the Volley queue under TAG. A reply with result 1 is parsed by
 * SpellInfo.dealDatas into the alphabet list state inherited from QuickAlphabeticBarActivity. Any
 * other reply, an error or an empty list closes the screen. Tapping a city remembers its name and
 * opens UrbanAreaListActivity for a result, whose urban id and name are sent back together with
 * that city name.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.SpellInfo;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 城市列表
 */
public class CityListActivity extends QuickAlphabeticBarActivity {
    public static final String CITY_NAME = "cityname";
    public static final String CITY_ID = "cityid";

    /**
     * DIALOG TAG
     */
    private static final String TAG = "CityListActivity";
    private long urbanId;
    private String urbanName;
    private String cityName;
    private long provinceId;

    public static final int REQUEST_GET_URBAN = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cityName is restored because it is set when a city is tapped and must survive recreation
        // while UrbanAreaListActivity is on top, so it can still be returned in onActivityResult.
        if (savedInstanceState != null) {
            cityName = savedInstanceState.getString(CITY_NAME);
        }
        setContentView(R.layout.area_list_activity);
        provinceId = getIntent().getLongExtra("provinceid", -1);
        LogUtils.e(provinceId+"   省份ID");
        setTitle("市区");
        setText("请选择好友所在的市区");
        getCityInformation(provinceId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CITY_NAME, cityName);
    }

    /**
     * 获取城市列表
     * 
     * @param provinceId
     */
    private void getCityInformation(long provinceId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The progress dialog also receives TAG, the same tag the request is queued under.
        ProgressDialogUtils.showProgressDialog2("加载中", this, true, TAG);
        params.put("province_id", String.valueOf(provinceId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_GET_CITY_INFO, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	ProgressDialogUtils.dismissProgressBar();
                        if (response.optInt("result") == 1) {
                            // dealDatas fills spellInfos, mIndexer, mPositions and mSections from
                            // the city_list array, and the section list then goes to the alphabet
                            // bar.
                            SpellInfo.dealDatas(response, "city_list", spellInfos, mIndexer,
                                    mPositions, mSections);
                            mQuickAlphabeticBar.setSections(mSections);
                            // A null or empty list cancels any requests still queued under TAG,
                            // finishes and shows a "no data" toast; notifyDataSetChanged still
                            // runs after that.
                            if(spellInfos == null || spellInfos.size() == 0){
                                BaseApplication.getInstance().cancelPendingRequests(TAG);
                                finish();
                                Toast.makeText(CityListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                        	// Any result other than 1 closes the screen and passes the reply to
                        	// StatusUtils to handle its status.
                        	finish();
                            StatusUtils.handleStatus(response, BaseApplication.getInstance());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    	finish();
                        ProgressDialogUtils.dismissProgressBar();
                        StatusUtils.handleError(arg0, BaseApplication.getInstance());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The chosen urban id (-1 if absent), its name and the city
        // name remembered in setSpellClick are returned as this activity's result, and the
        // activity closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_URBAN:
                    urbanId = data.getLongExtra("urbanid", -1);
                    urbanName = data.getStringExtra("urbanname");
                    Intent intent = new Intent();
                    intent.putExtra("urbanid", urbanId);
                    intent.putExtra("urbanname", urbanName);
                    intent.putExtra("cityname", cityName);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                
                default:
                    break;
            }

        }
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setSpellClick(int position, List<SpellInfo> spellInfos) {
    	// Remembers the tapped city's name for the result and passes its id as cityid to the urban
    	// area picker.
    	cityName = spellInfos.get(position).getName();
		Intent intent = new Intent(this, UrbanAreaListActivity.class);
		intent.putExtra("cityid",spellInfos.get(position).getId());
		startActivityForResult(intent, REQUEST_GET_URBAN);
    }
}
