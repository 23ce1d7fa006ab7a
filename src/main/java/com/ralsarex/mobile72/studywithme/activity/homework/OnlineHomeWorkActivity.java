/*
 * Lists the user's online homework (DailyWork) for the subject type in subjecttype. The list is
 * always filled from the local XXTDB cache and never straight from a response. On open, the
 * per-user unread-homework counter in SharedPreferences is reset to 0 and a NoticeEvent(1) is
 * posted on EventBus. A pull-to-refresh calls getListFromNetwork(0), which posts to the
 * daily-homework-list endpoint. A successful reply is parsed, written into the database, and then
 * re-read through loadLocalData(false). A broadcast with action "new_work_notice_action",
 * registered in onCreate and removed in onDestroy, restarts the refresh while the screen is open.
 */
package com.ralsarex.mobile72.studywithme.activity.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.DailyWorkListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.DailyWork;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**在线作业**/
public class OnlineHomeWorkActivity extends BaseActivity {

	public static final String TAG = "OnlineHomeWorkActivity";
	private PullToRefreshListView mListView;
	private List<DailyWork> list_adapter;
	private DailyWorkListAdapter mAdapter;
	private TextView mEmpty;
	/**
	 * Sent unchanged both as the database filter and as the request's subjecttype parameter, so
	 * cached and fetched rows share one key.
	 */
	private String subjecttype="-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_homework);
		setTitle("在线作业");

		// 清除新作业通知提醒
		Account account = BaseApplication.getInstance().getCurrentAccount();
		// The preferences file is named after the user id, so each account keeps its own counter.
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences preferences = getSharedPreferences(
				account.getUserId() + "", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(Consts.SP_HOMEWOKE, 0);
		editor.commit();
		EventBus.getDefault().post(new NoticeEvent(1));

		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView.setDivider(null);
		list_adapter = new ArrayList<DailyWork>();
		mAdapter = new DailyWorkListAdapter(this, list_adapter, mListView);
		mListView.setAdapter(mAdapter);

		mEmpty = (TextView) findViewById(R.id.empty);
		mEmpty.setText("暂无数据");
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				getListFromNetwork(0);
			}
		});
		// Shows cached rows at once. The empty view is held back if a network refresh is starting
		// (see loadLocalData).
		loadLocalData(true);

		IntentFilter filter = new IntentFilter();
		filter.addAction("new_work_notice_action");
		registerReceiver(mReciver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mReciver);
	}

	/**
	 * Clears and refills list_adapter in place, because the adapter holds this same list object.
	 * On the first load with a network, isShouldSync starts the refresh and the empty view is not
	 * attached yet; it is attached after the fetch completes through loadLocalData(false). With no
	 * network, it is attached at once.
	 */
	private void loadLocalData(Boolean isFirst) {
		list_adapter.clear();
		XXTDB db = BaseApplication.getInstance().getDB();
		if (db != null) {
			list_adapter.addAll(db.getDailyWork(subjecttype));
		}
		mAdapter.notifyDataSetChanged();
		if (!isFirst) {
			setEmpty();
		} else {
			if (isFirst && !isShouldSync())// 第一次判断网络为空
			{
				setEmpty();
			}
		}
	}

	private void setEmpty() {
		mListView.setEmptyView(mEmpty);
	}

	/**
	 * Has a side effect: when the network is available it starts the list's refresh indicator
	 * before returning true.
	 */
	private boolean isShouldSync() {
		boolean flag = false;
		if (BaseApplication.getInstance().isNetworkAvailable()) {
			mListView.startRefreshing();
			flag = true;
		}
		return flag;
	}

	/**
	 * msgid is sent as the "date" parameter with a page size from Consts; the only caller here
	 * passes 0. The request is queued under TAG.
	 */
	public void getListFromNetwork(long msgid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETDAILYWORKLIST);
		params.put("date_count", "" + Consts.PAGE_SIZE_QUESTIONLIST);
		params.put("date", "" + msgid);
		params.put("subjecttype",subjecttype);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/"
						+ Consts.SERVER_GetDailyHomeworklist,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// Only ret == 1 counts as success; any other value goes to
						// StatusUtils.handleStatus and the database is left untouched.
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							List<DailyWork> list = new ArrayList<DailyWork>();
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									// Each item is parsed in its own try, so one malformed entry
									// is skipped while the others are still stored. A missing
									// "msglist" stores an empty list.
									try {
										JSONObject jsonObj = (JSONObject) jsonObjs
												.opt(i);
										DailyWork mDailyWork = DailyWork
												.parseFromJson(jsonObj);
										list.add(mDailyWork);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
							}
							XXTDB db = BaseApplication.getInstance().getDB();
							if (db != null) {
								db.insertDailyWork(list,subjecttype);
							}
							loadLocalData(false);
						} else {
							StatusUtils.handleStatus(response,
									OnlineHomeWorkActivity.this);
						}
						// Runs on both the success and the status-error branches; the error
						// listener below does the same, so the refresh indicator always stops.
						mListView.completeRefreshing();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						StatusUtils.handleError(error,
								OnlineHomeWorkActivity.this);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	// 广播接收者
	private final BroadcastReceiver mReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Only the action registered in onCreate restarts the refresh; mListView is
				// checked because a broadcast may arrive before the view is bound.
				if (intent.getAction() != ""
						&& intent.getAction().equals("new_work_notice_action")) {
					if (mListView != null) {
						mListView.startRefreshing();
					}
				}
			}
		}
	};
}
