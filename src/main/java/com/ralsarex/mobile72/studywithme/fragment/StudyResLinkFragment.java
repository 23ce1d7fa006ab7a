/*
 * Lists the resource packages related to one package, given by the "packageId" argument, and opens
 * the course detail for a tapped entry. One POST with that id fills listPackage and a parallel
 * list of CheckFlag objects. At most one flag is true, and both lists are shared with
 * LinkedResListAdapter. Tapping a row moves the check to it, finishes the current activity and
 * starts CourseDetailFragActivity with that package's id and this fragment's name. The request is
 * sent from onCreateView, again from onActivityCreated, and on each pull-down.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.adapter.LinkedResListAdapter;
import com.ralsarex.mobile72.studywithme.data.ResPackage;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyResLinkFragment extends BaseFragment {
	protected static String TAG = StudyResLinkFragment.class.getSimpleName();
	/** 列表View */
	private PullToRefreshListView mListView;
	/** 列表数据提供者 */
	private LinkedResListAdapter mAdapter;
		
	//控件定义	
	/** 列表为空时的提示 */
	private TextView mEmpty;

	/**
	 * Stays -1 when no argument is given, and is sent as the "resid" parameter.
	 */
	private long resPkId = -1;
	
	/**
	 * Package name from "packagename", forwarded to the detail activity.
	 */
	private String name;
	
	private List<ResPackage> listPackage = new ArrayList<ResPackage>();	
	/**
	 * Kept the same length as listPackage, because a flag is added only when its package parses.
	 */
	private List<CheckFlag> checkFlagList = new ArrayList<CheckFlag>();
	/**
	 * Index of the checked row; reset to 0 on each load that contains a package list.
	 */
	private int checkId = 0;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/**
		 * 设置只能下拉
		 */
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		/**
		 * 开始加载数据
		 */
		getLinkedResListFromNetwork(resPkId);
		// Shows the refresh indicator while the request runs; its reply or error calls
		// onRefreshComplete.
		mListView.setRefreshing();
		
		// Registers a single-callback listener after the two-callback one set in onCreateView;
		// both send the same request.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getLinkedResListFromNetwork(resPkId);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.study_res_link, container, false);
		initData();
		
		/**
		 * 找到控件
		 */
		mEmpty = (TextView) view.findViewById(R.id.empty);
		mEmpty.setText("暂无数据");
		mEmpty.setVisibility(View.GONE);

		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);

		/**
		 * ListView设置数据提供者
		 */
		mAdapter = new LinkedResListAdapter(getActivity(), listPackage, checkFlagList);
		mListView.setAdapter(mAdapter);
		
		/**
		 * 下拉刷新
		 */
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {		
				getLinkedResListFromNetwork(resPkId);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				LogUtils.v("lf "+TAG+" pos="+pos+" arg3="+id);
				
				// The old check is cleared and the new one set only when each index lies within
				// the flag list; checkId takes pos either way.
				if(checkId >= 0 && checkId<checkFlagList.size()){
					checkFlagList.get(checkId).setCheckflg(false);
				}
				else{
					LogUtils.v("lf "+TAG+" checkId is invalid!!! checkId="+checkId);
				}
				if(pos >= 0 && pos<checkFlagList.size()){
					checkFlagList.get(pos).setCheckflg(true);
				}
				else{
					LogUtils.v("lf "+TAG+" pos is invalid!!! pos="+pos);
				}
				checkId = pos;
				
				mAdapter.notifyDataSetChanged();

				// finish() only schedules the activity to close, so getActivity() on the next line
				// still returns it as the context for starting the detail activity.
				getActivity().finish();
				CourseDetailFragActivity.startActivity(getActivity(),listPackage.get(pos).getPackageid(), -1, name);
			}
		});
		mListView.setDivider(null);
		
		// This request is in addition to the one in onActivityCreated, so a new view sends two.
		getLinkedResListFromNetwork(resPkId);
		
		return view;
	}

	/**
	 * 初始数据
	 * */
	private void initData() {
		//获取资源包id和名称
		Bundle bdl = getArguments();
		if (bdl != null) {
			resPkId = bdl.getLong("packageId", -1);
			name = bdl.getString("packagename");
			LogUtils.e("lf "+TAG+" restyeId = "+resPkId);
		} else {
			LogUtils.e("lf "+TAG+" bdl is null");
		}
	}
	
	///加载关联的资源数据
	private void loadResData(){

		// Shows the empty hint only when no package is held; the adapter is notified in both
		// cases.
		if(listPackage.size() == 0){
			mEmpty.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}else{
			mEmpty.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取关联的资源列表
	 */
	public void getLinkedResListFromNetwork(long restype) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The argument is named restype but is sent as "resid".
		params.put("resid", String.valueOf(restype));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_getcourserelevantlist,
			Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					mListView.onRefreshComplete();
					LogUtils.d("lf linked Res rsp:" + response);
					if (response.optInt("result") == 1) {						
						JSONArray jsonObjs= null;
						try {
							jsonObjs = response.optJSONArray("packagelist");
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						// When packagelist is missing, the old lists stay and loadResData judges
						// emptiness from them.
						if (jsonObjs != null) {
							listPackage.clear();
							checkFlagList.clear();
							checkId=0;
							for (int i = 0; i < jsonObjs.length(); i++) {							
								try {
									JSONObject jsonObj;
									jsonObj = (JSONObject) jsonObjs.opt(i);
									ResPackage hot = ResPackage.parseFromJson(jsonObj);
									listPackage.add(hot);
									// The check goes to raw index 0. If that entry fails to parse,
									// no row starts checked, yet checkId is still 0.
									if(i == 0){
										checkFlagList.add(new CheckFlag(true));
									}else{
										checkFlagList.add(new CheckFlag(false));
									}
								} catch (JsonParseException e) {
									e.printStackTrace();
								}
							} 
							
							for(int i=0;i< listPackage.size();i++){
							}
						}
						//显示数据
						loadResData();
					} else {
						if (getActivity() != null) {
							StatusUtils.handleStatus(response, getActivity());
						}
					}
				}	
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				StatusUtils.handleError(error, getActivity());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG); // 设置Tag
	}
	
	/**
	 * Mutable selection state for one row; as an inner class, each instance holds a reference to
	 * the fragment.
	 */
	public class CheckFlag{
		boolean checkflg = false;
		public CheckFlag(boolean isCheck){ checkflg = isCheck;}
		public boolean isCheckflg() {
			return checkflg;
		}

		public void setCheckflg(boolean checkflg) {
			this.checkflg = checkflg;
		}
	}
	
}
