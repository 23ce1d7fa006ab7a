/*
 * Lets the user pick a province from an alphabetically indexed list, then a city, and returns the
 * choice to the caller. The province list is fetched from the server into the containers set up by
 * QuickAlphabeticBarActivity. Tapping a province opens CityListActivity for a result, and the
 * returned urban and city data are passed back together with the remembered province name.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * 省份列表页面。用于选择省份
 */
public class ProvinceListActivity extends QuickAlphabeticBarActivity{

	private static final String TAG = ProvinceListActivity.class.getSimpleName();
	/**
	 * Request code for CityListActivity; only results with this code and RESULT_OK are passed on
	 * to the caller.
	 */
	public static final int REQUEST_GET_City = 1001;
	public static final String PROVINCE_ID="provinceid";
	public static final String PROVINCE_NAME="provincename";
	/**
	 * Name of the tapped province, kept in saved state so it survives recreation while the city
	 * screen is open.
	 */
	private String provinceName;
	private String cityName;
	private Long urbanId;
	private String urbanName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			provinceName = savedInstanceState.getString(PROVINCE_NAME);
		}
		// Must come before the request, because the overridden setContentView creates the lists
		// and adapter that the response fills.
		setContentView(R.layout.area_list_activity);
		setTitle("省份");
		setText("请选择好友所在的省份");
		getProvinceSpellInformation();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PROVINCE_NAME, provinceName);
	}


	/**
	 * 联网获取省份数据
	 */
	private void getProvinceSpellInformation() {
		HashMap<String, String> params = new HashMap<>();
		ProgressDialogUtils.showProgressDialog2("加载中", this, true, TAG);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GET_PROVINCE_INFO, Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						if (response.optInt("result") == 1) {
							// Fills the shared list and index containers in place; the alphabet
							// bar and adapter already hold these same objects.
							SpellInfo.dealDatas(response, "province_list", spellInfos, mIndexer, mPositions, mSections);
							mQuickAlphabeticBar.setSections(mSections);
							// An empty result closes the screen and cancels any request still
							// tagged with this screen's TAG.
							if (spellInfos == null || spellInfos.size() == 0) {
								BaseApplication.getInstance().cancelPendingRequests(TAG);
								finish();
								Toast.makeText(ProvinceListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
							}
							mAdapter.notifyDataSetChanged();
						} else {
							// Any result other than 1 closes the screen and passes the response to
							// StatusUtils for handling.
							finish();
							StatusUtils.handleStatus(response, BaseApplication.getInstance());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, BaseApplication.getInstance());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode==REQUEST_GET_City){
				 // A missing urban id defaults to -1.
				 urbanId = data.getLongExtra("urbanid",-1);
				 urbanName = data.getStringExtra("urbanname");
			     cityName = data.getStringExtra("cityname");
				Intent intent=new Intent();
				intent.putExtra("urbanid",urbanId);
				intent.putExtra("urbanname",urbanName);
				intent.putExtra("provincename",provinceName);
				intent.putExtra("cityname", cityName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void setText(String text) {
		textView.setText(text);
	}

	@Override
	public void setSpellClick(int position, List<SpellInfo> searchSpellInfos) {
		// position indexes the list passed in, which for row clicks is the full spellInfos.
		provinceName = searchSpellInfos.get(position).getName();
		Intent intent = new Intent(this, CityListActivity.class);
		intent.putExtra(PROVINCE_ID,searchSpellInfos.get(position).getId());
		startActivityForResult(intent, REQUEST_GET_City);
	}

}
