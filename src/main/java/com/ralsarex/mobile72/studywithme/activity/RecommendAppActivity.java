/*
 * Lists recommended apps fetched from the server in a pull-to-refresh list. onCreate sets fixed
 * sort, type and page values, builds the adapter over mAppDatas and requests the first page;
 * pulling down clears the list and requests it again. A receiver for package install and removal
 * broadcasts is registered in onStart and removed in onDestroy, and it redraws the list whenever
 * such a broadcast arrives.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.AppAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 推荐应用列表页面
 *
 */
public class RecommendAppActivity extends BaseActivity {

	private static final int TYPE_ANDROID = 1;
	private static final String TAG = RecommendAppActivity.class.getSimpleName();
	private PullToRefreshListView mList;
	private String token;
	private AppAdapter appAdapter;
	private List<AppData> mAppDatas;
	private BootReceiver bootReceiver;
	private static final int SORT_RECOMMEND = 1;
	int app_sort;
	int app_type;
	int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		setTitle("推荐应用");
		app_sort = SORT_RECOMMEND;
		app_type = TYPE_ANDROID;
		page = 1;
		// The current account must exist at this point; its token is sent with every list request.
		token = BaseApplication.getInstance().getCurrentAccount().getToken();
		mList = (PullToRefreshListView) findViewById(R.id.app_list);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared before the request, so the response does not append to the
				// old rows.
				mAppDatas.clear();
				appAdapter.notifyDataSetChanged();
				getListFromNetwork(token,app_sort,app_type,page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		mAppDatas = new ArrayList<AppData>();
		appAdapter = new AppAdapter(this, mAppDatas);
		mList.getRefreshableView().setAdapter(appAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		getListFromNetwork(token, app_sort, app_type, page);
	}


	/**
	 * The parameters, not the fields with the same names, are what gets sent. A progress dialog
	 * stays up until the response or the error arrives.
	 */
	private void getListFromNetwork( String token, int app_sort, int app_type, int page) {
		ProgressDialogUtils.showProgressDialog("载入中", this);
		HashMap<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("app_sort", String.valueOf(app_sort));
		params.put("app_type", String.valueOf(app_type));
		params.put("pageSize", String.valueOf(Consts.PAGE_SIZE));
		params.put("page", String.valueOf(page));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_All_Application_v3,
				Method.POST, params, true, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ProgressDialogUtils.dismissProgressBar();
				mList.onRefreshComplete();
				LogUtils.d(TAG + " response=" + response);
				// Only ret 0 counts as success; any other value goes to StatusUtils.
				if (response.optInt("ret") == 0) {
					try {
						JSONArray jsonArray = response.optJSONObject("body").optJSONArray("items");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									// A row that fails to parse is skipped on its own, and the
									// rest of the page is kept.
									AppData appData = AppData.parseFromJson(jsonArray.getJSONObject(i));
									mAppDatas.add(appData);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// A full page of PAGE_SIZE items enables pulling from both ends; a
							// shorter page leaves only pull-down refresh.
							if (jsonArray.length() == Consts.PAGE_SIZE) {
								mList.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
						appAdapter.notifyDataSetChanged();
					} catch(JsonParseException e) {
						e.printStackTrace();
					}
				} else {
					StatusUtils.handleStatus(response, RecommendAppActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogUtils.dismissProgressBar();
				mList.onRefreshComplete();
				StatusUtils.handleError(error, RecommendAppActivity.this);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered only once; later onStart calls return here because it is
		// unregistered only in onDestroy.
		if (bootReceiver != null) return;
		bootReceiver = new BootReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package added and removed broadcasts carry a package: data URI, so the filter matches
		// them only when this scheme is set.
		filter.addDataScheme("package");
		registerReceiver(bootReceiver, filter);
	}

	public class BootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws the rows without changing the data list.
			appAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		if (bootReceiver != null) {
			unregisterReceiver(bootReceiver);
		}
		super.onDestroy();
	}
}
