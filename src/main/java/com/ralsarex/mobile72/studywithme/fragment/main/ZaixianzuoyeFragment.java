/*
 * Shows a list of daily homework filtered by subject tab, always displayed from the local database
 * and refreshed from the server. loadLocalData fills the adapter's list from the database for the
 * current subjecttype. getListFromNetwork fetches the list for that subject, stores the rows in
 * the database, then calls loadLocalData again so the screen is redrawn from the stored copy. Tab
 * clicks, a returning homework activity, a pull-to-refresh and a "new_work_notice_action"
 * broadcast all lead back into this load-or-refresh cycle. One instance is shared through a static
 * field that onDestroy clears.
 */
package com.ralsarex.mobile72.studywithme.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.DailyWorkListAdapter;
import com.ralsarex.mobile72.studywithme.data.DailyWork;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线做业
 */

public class ZaixianzuoyeFragment extends MainBaseFragment  implements View.OnClickListener  {

	public static final String TAG = "ZaixianzuoyeActivity";
	

	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply with this code restarts the list
	 * refresh.
	 */
	public static final int REQUEST_CODE_DOWORK = 1001;
	private static ZaixianzuoyeFragment zaixianzuoyeFragment;

	/**
	 * Returns one shared instance, created on the first call and reused on later calls until it is destroyed.
	 */
	public static ZaixianzuoyeFragment getInstance() {
		if (zaixianzuoyeFragment == null) {
			zaixianzuoyeFragment = new ZaixianzuoyeFragment();
		}
		return zaixianzuoyeFragment;
	}

	
	private ImageView common_title_left;
	
	private ImageView common_title_left2;
	
	private TextView common_title_middle;
	private ImageView common_title_right;


	// adapter
	private List<DailyWork> list_adapter;
	private DailyWorkListAdapter mAdapter;

	private PullToRefreshListView mListView;
	private TextView mEmpty;

	/**
	 * Subject filter used both for the database query and as the "subjecttype" request parameter;
	 * "-1" matches the initially selected tab_quanbu, and onClick replaces it.
	 */
	private String subjecttype = "-1";
	

	private Button[] tabs;
	

	/**
	 * Index into tabs of the selected button; it must match the temptab values assigned in
	 * onClick.
	 */
	private int curtab = 0;
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		
		// Array positions follow the temptab numbers in onClick, so tabs[curtab] is always the
		// button that is shown as selected.
		tabs = new Button[10];
		tabs[0] = (Button) view.findViewById(R.id.tab_quanbu);
		tabs[1] = (Button) view.findViewById(R.id.tab_yuwen);
		tabs[2] = (Button) view.findViewById(R.id.tab_shuxue);
		tabs[3] = (Button) view.findViewById(R.id.tab_yingyu);
		tabs[4] = (Button) view.findViewById(R.id.tab_wuli);
		tabs[5] = (Button) view.findViewById(R.id.tab_huaxue);
		tabs[6] = (Button) view.findViewById(R.id.tab_shengwu);
		tabs[7] = (Button) view.findViewById(R.id.tab_zhengzhi);
		tabs[8] = (Button) view.findViewById(R.id.tab_dili);
		tabs[9] = (Button) view.findViewById(R.id.tab_lishi);
		
		tabs[0].setSelected(true);
		
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		tabs[2].setOnClickListener(this);
		tabs[3].setOnClickListener(this);
		tabs[4].setOnClickListener(this);
		tabs[5].setOnClickListener(this);
		tabs[6].setOnClickListener(this);
		tabs[7].setOnClickListener(this);
		tabs[8].setOnClickListener(this);
		tabs[9].setOnClickListener(this);

		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);

		mListView.setDivider(null);
		list_adapter = new ArrayList<DailyWork>();
		// The adapter wraps list_adapter itself, so loadLocalData changes that list in place and
		// only needs notifyDataSetChanged.
		mAdapter = new DailyWorkListAdapter(getActivity(), list_adapter, mListView);
		mListView.setAdapter(mAdapter);

		mEmpty = (TextView) view.findViewById(R.id.empty);
		mEmpty.setText("暂无数据");

		
		
		
		setTitle(R.string.onlinehomework);

		setRightButton(R.drawable.wk_search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	
		
		
		

		// A refresh always requests with a date value of 0.
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView listView) {
				getListFromNetwork(0);
			}
		});
		
	

		// Passing true shows the cached rows; when a network is available it starts a refresh
		// instead of attaching the empty view yet.
		loadLocalData(true);
		
		
		//作业
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_work_notice_action");
		// Registered on the host activity; onDestroy unregisters it from the same activity.
		getActivity().registerReceiver(mReciver, filter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.activity_zaixianzuoye, container, false);

		return parentView;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		LogUtils.d("requestCode="+requestCode+"\nresultCode="+resultCode);
		
		Activity act = getActivity();
		if (resultCode == act.RESULT_OK) {
			switch (requestCode) {

				case REQUEST_CODE_DOWORK: {
					// 如果做题成功
					// 刷新作业列表
					mListView.startRefreshing();
					break;
				}
				

			}
		}
		
	}

	/**
	 * With isFirst false, or with isFirst true and no network, the empty view is attached at once.
	 * With isFirst true and a network, isShouldSync starts a refresh, and the empty text waits
	 * until the response calls this method with false.
	 */
	private void loadLocalData(Boolean isFirst) {
		// Clearing first makes a tab switch replace the rows rather than append to them; a null
		// database leaves the list empty.
		list_adapter.clear();

		XXTDB db = BaseApplication.getInstance().getDB();
		if (db != null) {
			list_adapter.addAll(db.getDailyWork(subjecttype));
		}
		mAdapter.notifyDataSetChanged();

		if (!isFirst) {
			setEmpty();
		} else if (isFirst && !isShouldSync()) {
			setEmpty();
		}

	}

	private void setEmpty() {
		mListView.setEmptyView(mEmpty);
	}


	/**
	 * Has a side effect beyond its result: when a network is available it starts the list refresh,
	 * then returns true.
	 */
	private boolean isShouldSync(){
		boolean rlt=false;
		BaseApplication application = BaseApplication.getInstance();
		if (application.isNetworkAvailable()) {
			//有网络的情况下，自动刷新。
			mListView.startRefreshing();
			rlt=true;
		}
		return rlt;
	}
	

	public void getListFromNetwork(long msgid) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETDAILYWORKLIST);
		params.put("date_count", String.valueOf(Consts.PAGE_SIZE_QUESTIONLIST));
		params.put("date", String.valueOf(msgid));
		// Copied into a final local so the response is stored under the subject that was
		// requested, even if the user switches tabs before it arrives.
		final String reqSubjecttype = subjecttype;
		params.put("subjecttype", reqSubjecttype);
		
		String url= Consts.INTERFACE_SERVER+"/"+Consts.SERVER_GetDailyHomeworklist;

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				url,
				Request.Method.POST, 
				params, 
				true, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						LogUtils.d("response="+response);
						
						// Only ret == 1 is treated as success; any other value goes to StatusUtils
						// and the list is left as it was.
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = response.optJSONArray("msglist");

							List<DailyWork> list = new ArrayList<DailyWork>();
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
									DailyWork mDailyWork = DailyWork.parseFromJson(jsonObj);
									list.add(mDailyWork);
								}
							}

							XXTDB db = BaseApplication.getInstance().getDB();
							if (db != null) {
								// Rows are saved before the list is reloaded. loadLocalData then
								// queries the current subjecttype, which can differ from
								// reqSubjecttype after a tab change.
								db.insertDailyWork(list,reqSubjecttype);
							}

							loadLocalData(false);

						} else {
							StatusUtils.handleStatus(response,getActivity());
						}
						// Runs on both branches so the pull-to-refresh indicator stops whatever
						// the result; the error listener does the same.
						mListView.completeRefreshing();
					}
				}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.completeRefreshing();
						StatusUtils.handleError(error,getActivity());
					}
				}
		);

		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	
	

	@Override
	public void onClick(View v) {
		// If the view id matches no case, temptab stays 0 and subjecttype is left unchanged.
		int temptab=0;
		switch(v.getId()){
		
			case R.id.tab_quanbu:
				temptab=0;
				subjecttype= "-1";
				break;
			case R.id.tab_yuwen:
				temptab=1;
				subjecttype= "21";
				break;
			case R.id.tab_shuxue:
				temptab=2;
				subjecttype= "22";
				break;
			case R.id.tab_yingyu:
				temptab=3;
				subjecttype= "23";
				break;
			case R.id.tab_wuli:
				temptab=4;
				subjecttype= "25";
				break;
			case R.id.tab_huaxue:
				temptab=5;
				subjecttype= "26";
				break;
			case R.id.tab_shengwu:
				temptab=6;
				subjecttype= "33";
				break;
			case R.id.tab_zhengzhi:
				temptab=7;
				subjecttype= "48";
				break;
			case R.id.tab_dili:
				temptab=8;
				subjecttype= "34";
				break;
			case R.id.tab_lishi:
				temptab=9;
				subjecttype= "32";
				break;
		}
		
		// Tapping the tab that is already selected does nothing. For example, moving from
		// tab_quanbu to tab_shuxue sets curtab from 0 to 2 and subjecttype to "22". It then
		// reloads with isFirst true, which may start a network refresh.
		if(curtab!=temptab){
			tabs[curtab].setSelected(false);
			tabs[temptab].setSelected(true);
			curtab=temptab;
			
			loadLocalData(true);
		}
		
	}


	


	

	

	
	
	
	private final BroadcastReceiver mReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 收听到新作业提醒
			if (intent != null && intent.getAction() != "" && intent.getAction().equals("new_work_notice_action")) {
				// Guards against a broadcast arriving when no list view has been bound.
				if (mListView != null) {
					mListView.startRefreshing();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReciver);
		// The static field is cleared only when it points to this instance, so a newer shared
		// instance is not dropped.
		if (zaixianzuoyeFragment == this) {
			zaixianzuoyeFragment = null;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the current list contents when the fragment becomes visible again.
		mAdapter.notifyDataSetChanged();
	}
	
	
	
	
	
	

	

}
