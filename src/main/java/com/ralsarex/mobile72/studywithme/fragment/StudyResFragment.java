/*
 * Shows a pull-to-refresh list for one resource type, given by the "restypeid" argument, combining
 * hot resources, resource packs and one ad through ResListAdapter. Network data never goes
 * straight to the screen. Each of the two POST requests parses its reply, writes it to the local
 * database under list_db_flag, then reloads the in-memory lists from that database and notifies
 * the adapter. onCreateView must run before onActivityCreated, which starts both requests and
 * fills the list from the cache at once. The empty hint appears when the hot list, the pack list
 * and the ad are all absent.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.ResListAdapter;
import com.ralsarex.mobile72.studywithme.data.HotRes;
import com.ralsarex.mobile72.studywithme.data.ResAd;
import com.ralsarex.mobile72.studywithme.data.ResPack;
import com.ralsarex.mobile72.studywithme.data.ResPackItem;
import com.ralsarex.mobile72.studywithme.data.ResPackItemObj;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.Utils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyResFragment extends BaseFragment {
	protected static String TAG = StudyResFragment.class.getSimpleName();
	/** 是否是推荐资源 */
	private boolean isRecommand = true;
	/** 列表View */
	private PullToRefreshListView mListView;
	/** 列表数据提供者 */
	private ResListAdapter mAdapter;
	/** 加载进度对话框 */
	private ProgressDialog proDialog;
	
	//控件定义	
	/** 列表为空时的提示 */
	private TextView mEmpty;
	
	//逻辑类型数据
	
	/** 上下文*/
	private Context mContext;
	/**
	 * Resource type id parsed from the "restypeid" argument string; it stays 0 when there are no
	 * arguments, and both requests send it as the "restype" parameter.
	 */
	private long restyeId;
	/**
	 * Display name from the "name" argument, passed to the adapter; null when there are no
	 * arguments.
	 */
	private String name;
	
	/**
	 * Built in initData as the decimal type id followed by the current account's user id, so type
	 * 12 with user id 345 gives "12345"; every database read and write in this class uses it.
	 */
	protected String list_db_flag; //数据库标志，用于区别不同账号和类型的数据
	
	/**
	 * Both lists go to the adapter at construction and are only cleared and refilled in place,
	 * never reassigned, so a refill followed by notifyDataSetChanged changes what the list shows.
	 */
	private List<HotRes> hotResList = new ArrayList<HotRes>();
	private List<ResPackItem> resPackItemList = new ArrayList<ResPackItem>();
	private Map<String, Object> resData = new HashMap<String, Object>();
	/**
	 * Ad row; it is replaced only when a database read returns an ad, and kept as it was when a
	 * later read finds none.
	 */
	private ResAd resAd;

	/**
	 * 处理ListView item中图片的样式
	 */
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack = new BitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView imgView, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			int bh = bitmap.getHeight();
			int bw = bitmap.getWidth();
			int th = Utils.dp2px(mContext, 200.0F);

			// Keeps the bitmap's aspect ratio at the view's current width, capped at 200dp: a
			// 400x300 bitmap in a 600px-wide view gives 600/400*300 = 450px, which on density 2 (a
			// 400px cap) becomes 400.
			int h = (int) ((float) imgView.getWidth() / bw * bh);
			if (h > th) {
				h = th;
			}
			// The new height goes through the layout params so the row is measured with it; the
			// width is left unchanged.
			ViewGroup.LayoutParams params = imgView.getLayoutParams();
			params.height = h;
			imgView.setLayoutParams(params);
			imgView.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			// On failure the drawable supplied by the loader is shown and the view's height is
			// left untouched.
			container.setImageDrawable(drawable);
		}
	};
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.d("lf,StudyResFragment, onViewCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.d("lf,StudyResFragment, onCreateView");
		
		View view = inflater.inflate(R.layout.study_remmend, container, false);
		// initData runs before mContext is set and reads the arguments itself, so restyeId, name
		// and list_db_flag already hold their values when the adapter is built below.
		initData();
		
		mContext = getActivity();
		
		// Re-reads the type id; a NumberFormatException here is caught and the value from initData
		// is kept.
		Bundle argBundle = getArguments(); // 获取参数
		if (argBundle != null) {
			try {
				String restypestr = (String) argBundle.getString("restypeid");
				restyeId = Long.valueOf(restypestr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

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
		mAdapter = new ResListAdapter(getActivity(), resPackItemList, hotResList, null, bitmapLoadCallBack, name);
		mListView.setAdapter(mAdapter);
		mAdapter.setRestype(restyeId);
		
		/**
		 * 下拉刷新
		 */
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {		
				// A pull-down repeats both startup requests; pull-up does nothing, because
				// onActivityCreated limits the list to pulling from the start.
				getHotResListFromNetwork(restyeId);
				getResListFromNetwork(restyeId);
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		mListView.setDivider(null);
		return view;
	}

	/**
	 * 初始数据
	 * */
	private void initData() {
		//获取 type id, 作为参数保存在数据库中的对应关联type的数据
		Bundle bdl = getArguments();
		if (bdl != null) {
			// Without arguments restyeId stays 0 and name stays null, but list_db_flag is still
			// built below from 0 and the user id.
			restyeId = Long.valueOf(bdl.getString("restypeid"));
			name = bdl.getString("name");
			LogUtils.e("lf "+TAG+" restyeId = "+restyeId);
		} else {
			LogUtils.e("lf "+TAG+" bdl is null");
		}
		list_db_flag = Long.toString(restyeId)+ BaseApplication.getInstance().getCurrentAccount().getUserId();
		LogUtils.d("lf "+TAG+" restyeId="+restyeId+" list_db_flag="+list_db_flag);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.d("lf,StudyResFragment, onActivityCreated, restyeId="+restyeId);
		/**
		 * 设置只能下拉
		 */
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		/**
		 * 开始加载数据
		 */
		getHotResListFromNetwork(restyeId);
		// These calls only queue asynchronous requests, so loadLocalData(true) below runs first
		// and shows the cache; each reply later rewrites the cache and reloads it.
		getResListFromNetwork(restyeId);

		//加载本地缓存数据
		loadLocalData(true);
		
	}
	//从本地数据库加载热点资源
	private void loadHotResData(Boolean isFirst) {
		// Replaces the hot list with the cached rows for list_db_flag. With isFirst true it also
		// queues a new hot request, whose reply calls back here with false. This method can show
		// the empty hint but never hides it.
		hotResList.clear();

		XXTDB db = BaseApplication.getInstance().getDB();
		if (db != null) {
			hotResList.addAll(db.getHotRes(0, list_db_flag));
		}
		if (isFirst) {
			getHotResListFromNetwork(restyeId);
		}
		if (hotResList.size() == 0 && resPackItemList.size() == 0
				&& resAd == null) {
			mEmpty.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载本地缓存数据
	 * @param isFirst 是否第一次进入
	 */
	private void loadLocalData(Boolean isFirst){
		// Reloads packs and the ad from the cache, then sets the empty hint twice: first from the
		// three data sources, then from the adapter's isEmpty. The second check wins, except on a
		// first load with an empty adapter, where the first result stands.
		resPackItemList.clear();

		XXTDB db = BaseApplication.getInstance().getDB();
		if (db != null) {
			resPackItemList.addAll(db.getResPackItem(0, list_db_flag));
			List<ResAd> resAdList = db.getResAd(0, list_db_flag);
			// Only the first cached ad is used; with none cached, the previous resAd and the
			// adapter's ad stay.
			if (resAdList.size() > 0) {
				resAd = resAdList.get(0);
				mAdapter.setmResAd(resAd);
			}
		}
		LogUtils.e("resPackItemList:"+resPackItemList.size());
		
		if(hotResList.size() == 0 && resPackItemList.size() == 0
				&& resAd == null){
			mEmpty.setVisibility(View.VISIBLE);
		}else{
			mEmpty.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();

		if(mAdapter.isEmpty()){
			if(!isFirst){
				mEmpty.setVisibility(View.VISIBLE);
			}
		}else{
			mEmpty.setVisibility(View.GONE);
		}
		LogUtils.e("loadLocalData end");
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 制造本地资源数据
	 */
	private void makeDemoDataResList() {
		// Fills the view with fixed sample content instead of cached data: one ad whose id is
		// restyeId+1, and five packs of five items each, with titles tagged by type id and index.
		// Nothing is written to the database.
		resAd = null;
		LogUtils.d("lf "+TAG+"makeDemoDataResList.....");
	
		resAd = new ResAd();
		resAd.setHotresid(1+restyeId);
		resAd.setHotrestitle("郁闷的测试的啊啊啊啊啊"+restyeId);
		resAd.setHotresurl("http://baidu.com//123.png");
		resAd.setHottype(1);
		resAd.setHoturl("http://sohu.com");
		mAdapter.setmResAd(resAd);
	
		resPackItemList.clear();
	
		for (int i = 0; i < 5; i++) {
	
			ResPackItem pkItem = new ResPackItem();	
	
			pkItem.setRestitle("高中语文 restyeId="+restyeId+"  "+i);
	
			List<ResPackItemObj> listPkObj = new ArrayList<ResPackItemObj>();
			
			for(int j=0; j<5; j++){
				ResPackItemObj pkObj = new ResPackItemObj();
				pkObj.setResid(j);
				pkObj.setRestitle("资源提示文字 restyeId="+restyeId+"  "+j);
				pkObj.setResurl("http://baidu.com//333.png");
				listPkObj.add(pkObj);
			}		
			pkItem.setResobj(listPkObj);
			resPackItemList.add(pkItem);
		}
		LogUtils.d("lf "+TAG+"makeDemoDataResList.....resAd:"+resAd.toString());
		LogUtils.d("lf "+TAG+"makeDemoDataResList.....resAd:"+resPackItemList.size());
		mAdapter.notifyDataSetChanged();			
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 获取热点资源列表[热点列表]
	 */
	public void getHotResListFromNetwork(long restype) {
		// Only a reply with result 1 is parsed; other results go to StatusUtils.handleStatus while
		// the fragment is attached, and transport errors go to handleError.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("restype", String.valueOf(restype));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_StudyHotRes,
			Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtils.d("lf HotRes rsp:" + response);
					if (response.optInt("result") == 1) {
						//转换成实体类，写到本地存储内
						Boolean append = false;
						
						JSONArray jsonObjs= null;
						try {
							jsonObjs = response.optJSONArray("hotreslist");
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						List<HotRes> list = new ArrayList<HotRes>();
						if (jsonObjs != null) {
							// Each entry is parsed separately, so an entry that throws
							// JsonParseException is skipped and the others are kept.
							for (int i = 0; i < jsonObjs.length(); i++) {							
								try {
									JSONObject jsonObj;
									jsonObj = (JSONObject) jsonObjs.opt(i);
									HotRes hot = HotRes.parseFromJson(jsonObj);
									list.add(hot);
								} catch (JsonParseException e) {
									e.printStackTrace();
								}
							} 
							
							LogUtils.d("lf HotRes len:" + jsonObjs.length());
							
							for(int i=0;i< list.size();i++){
								LogUtils.d("lf , parse hotres data:" + list.get(i).toString());
							}
						}
						
						//存入数据库中
						XXTDB db = BaseApplication.getInstance().getDB();
						// The insert runs even when hotreslist is missing, with an empty list.
						if (db != null){
							db.insertHotRes(list, list_db_flag, append);
						}
						// Shows what the database now holds rather than the parsed list; false
						// keeps this reload from queuing another request.
						loadHotResData(false);
					} else {
						if (getActivity() != null) {
							StatusUtils.handleStatus(response, getActivity());
						}
					}
				}	
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StatusUtils.handleError(error, getActivity());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG); // 设置Tag
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 获取资源列表
	 */
	public void getResListFromNetwork(long restype) {
		HashMap<String, String> params = new HashMap<String, String>();
		// One dialog is created lazily and reused on every call; each request shows it, and both
		// the response and the error path dismiss it.
		if(proDialog == null){
			proDialog = new ProgressDialog(getActivity());
			proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			proDialog.setMessage("加载中");
			proDialog.setIndeterminate(false);
			proDialog.setCancelable(true);
		}
		
		proDialog.show();
		
		params.put("restype", String.valueOf(restype));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_StudyRes,
			Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if(proDialog != null){
						proDialog.dismiss();
					}
					LogUtils.d("lf 获取资源包列表:"+ response);
					if (response.optInt("result") == 1) {
						
						//转换成实体类，写到本地存储内
						ResPack respk = ResPack.parseFromJson(response);

						//存入数据库中
						XXTDB db = BaseApplication.getInstance().getDB();
						if (db != null){
							// The single ad is wrapped in a one-item list for insertResAd; a null
							// ad or a null pack list leaves that table as it was.
							if(respk.getResAd() != null){
								List<ResAd> adList = new ArrayList<ResAd>();
								adList.add(respk.getResAd());								
								db.insertResAd(adList, list_db_flag, false);
							}else{
								LogUtils.d("lf "+TAG+"resad is null, can not upadte db");
							}
							if(respk.getReslist() != null){
								db.insertResPackItem(respk.getReslist(), list_db_flag, false);
							}else{
								LogUtils.d("lf "+TAG+"resad is null, can not upadte db");
							}
						}
						
						//显示数据
						loadLocalData(false);
					} else {
						if (getActivity() != null) {
							StatusUtils.handleStatus(response, getActivity());
						}
					}
					// Only this request ends the refresh state, so a pull-down completes when the
					// pack list replies, whether or not the hot list has.
					mListView.onRefreshComplete();
				}	
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(proDialog != null){
					proDialog.dismiss();
				}
				mListView.onRefreshComplete();
				StatusUtils.handleError(error, getActivity());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG); // 设置Tag
	}
	
}
