/*
 * Shows the districts of one city in a list with an alphabetic index bar, and returns the one the
 * user taps to the caller. onCreate reads the city id from the starting intent and starts a POST
 * request. Its success callback fills the inherited list data and section index through
 * SpellInfo.dealDatas, then refreshes the bar and the adapter. A failed request, a non-success
 * result or an empty list closes the screen. A tap sends the district id and name back with
 * RESULT_OK.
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

public class UrbanAreaListActivity extends QuickAlphabeticBarActivity {

	private static final String TAG = "UrbanAreaListActivity";
	/** 区县id标记 */
	public final static String URBAN_ID = "urbanid";
	/** 区县name标记 */
	public final static String URBAN_NAME = "urbanname";
	private long cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_list_activity);
		// A missing "cityid" extra becomes -1, and that value is still sent to the server as
		// city_id.
		cityId = getIntent().getLongExtra("cityid", -1);
		setTitle("区县");
		setText("请选择好友所在的区县");
		getUrbanInformation(cityId);
	}

	private void getUrbanInformation(long cityId) {
		HashMap<String, String> params = new HashMap<String, String>();
		ProgressDialogUtils.showProgressDialog2("加载中", this, true, TAG);
		params.put("city_id", String.valueOf(cityId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GET_DISTRICT_INFO, Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						// Only a result of 1 counts as success; any other value finishes the
						// screen and leaves the message to StatusUtils.
						if (response.optInt("result") == 1) {
							SpellInfo.dealDatas(response,"district_list", spellInfos, mIndexer,mPositions,mSections);
							mQuickAlphabeticBar.setSections(mSections);
							// An empty district list leaves nothing to choose, so pending requests
							// tagged TAG are cancelled and the screen closes with a notice.
							if (spellInfos == null||spellInfos.size() == 0) {
								BaseApplication.getInstance().cancelPendingRequests(TAG);
								finish();
								Toast.makeText(UrbanAreaListActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
							}
							mAdapter.notifyDataSetChanged();
						} else {
							finish();
							StatusUtils.handleStatus(response,BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,BaseApplication.getInstance());

					}
				});
		// The request is queued under TAG so that the empty-list branch can cancel it through
		// cancelPendingRequests.
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void setText(String text) {
		textView.setText(text);
	}

	@Override
	public void setSpellClick(int position, List<SpellInfo> spellInfos) {
		Intent intent = new Intent();
		// position indexes the list passed in, and the caller reads the result through the
		// URBAN_ID and URBAN_NAME keys.
		intent.putExtra(URBAN_ID, spellInfos.get(position).getId());
		intent.putExtra(URBAN_NAME, spellInfos.get(position).getName());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
