/*
 * Lets the user pick a school from an alphabetically indexed list for one district and returns the
 * choice to the caller. onCreate reads the district id from the intent and posts it to the
 * school-info endpoint. SpellInfo.dealDatas turns the response into the inherited list, indexer,
 * positions and sections that back the adapter and the quick alphabetic bar. Tapping an entry
 * hands its name and id back through setResult.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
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

public class SchoolListActivity extends QuickAlphabeticBarActivity {

	private static final String TAG = "SchoolListActivity";

	/**
	 * Read from the "urbanid" extra; it is -1 when the extra is absent, and that is then sent as
	 * district_id "-1".
	 */
	private long urbanId; // 城市id
	
	public static final String SCHOOL_ID = "schoolid";
	public static final String SCHOOL_NAME = "schoolname";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_list_activity);
		urbanId = getIntent().getLongExtra("urbanid", -1);
		setTitle("学校");
		setText("请选择好友所在的学校");
		getSchoolInformation(urbanId);
	}

	/**
	 * 获取学校列表
	 * 
	 * @param urbanId
	 */
	private void getSchoolInformation(long urbanId) {
		final HashMap<String, String> params;
		params = new HashMap<String, String>();
		// The same "SchoolListActivity" string tags both the progress dialog and the queued
		// request, so cancelPendingRequests with that string targets this request.
		ProgressDialogUtils.showProgressDialog2("加载中", SchoolListActivity.this, true, "SchoolListActivity");
		params.put("district_id", String.valueOf(urbanId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GET_SCHOOL_INFO,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						// The server signals success with result 1; any other value finishes the
						// screen and leaves the reporting to StatusUtils.
						if (response.optInt("result") == 1) {
							SpellInfo.dealDatas(response, "school_list", spellInfos, mIndexer, mPositions, mSections);
							mQuickAlphabeticBar.setSections(mSections);
							// An empty school list closes the screen with a "no data" toast
							// instead of showing an empty index.
							if (spellInfos == null
									|| spellInfos.size() == 0) {
								BaseApplication.getInstance()
										.cancelPendingRequests(
												"SchoolListActivity");
								finish();
								Toast.makeText(SchoolListActivity.this, "暂无数据",
										Toast.LENGTH_LONG).show();
							}
							mAdapter.notifyDataSetChanged();
						} else {
							finish();
							StatusUtils.handleStatus(response,
									BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error,
								BaseApplication.getInstance());
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest,
				"SchoolListActivity");
	
	}

	@Override
	public void setText(String text) {
		textView.setText(text);
	}

	@Override
	public void setSpellClick(int position, List<SpellInfo> spellInfos) {
		Intent intent = new Intent();
		// Both extras come from the tapped entry of the list passed in; after RESULT_OK the caller
		// reads them under SCHOOL_NAME and SCHOOL_ID.
		intent.putExtra(SCHOOL_NAME, spellInfos.get(position).getName());
		intent.putExtra(SCHOOL_ID, spellInfos.get(position).getId());
		setResult(RESULT_OK, intent);
		finish();
	}
}
