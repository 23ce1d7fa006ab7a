/*
 * Drives a home tab shown inside a MenuActivity parent: a row of category entries, a banner
 * slider, a grid of the user's apps and a floating icon ad. The role and province code of the
 * account decide which categories show, what some are labelled and where they lead. The app grid
 * is always drawn from the local XXTDB. getMyAppDatas reads that table and may call
 * getMyAppDatasFromNetwork, whose callback writes the server list back into the table and then
 * calls getMyAppDatas(false) to redraw without another request. Grid taps and confirm dialogs
 * start app launches, downloads, payment pages or removals. Every request goes on the shared
 * application queue tagged with TAG.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.AddressBookActivity;
import com.ralsarex.mobile72.studywithme.activity.ClassSpaceActivity;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.Html5CookieActivity;
import com.ralsarex.mobile72.studywithme.activity.HtmlAppActivity;
import com.ralsarex.mobile72.studywithme.activity.MainHomeWorkActivity;
import com.ralsarex.mobile72.studywithme.activity.MenuActivity;
import com.ralsarex.mobile72.studywithme.activity.MyOrderActivity;
import com.ralsarex.mobile72.studywithme.activity.NewAskQuestionTabActivity;
import com.ralsarex.mobile72.studywithme.activity.NewHtml5CookieActivity;
import com.ralsarex.mobile72.studywithme.activity.NoticeListActivity;
import com.ralsarex.mobile72.studywithme.activity.StoreActivity;
import com.ralsarex.mobile72.studywithme.activity.WebViewActivity;
import com.ralsarex.mobile72.studywithme.activity.util.CheckApkInstalled;
import com.ralsarex.mobile72.studywithme.activity.util.OpenApkUtils;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Adv;
import com.ralsarex.mobile72.studywithme.data.AdvInfo;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.ClientAppData;
import com.ralsarex.mobile72.studywithme.data.WebAppData;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB;
import com.ralsarex.mobile72.studywithme.datasource.XXTDB;
import com.ralsarex.mobile72.studywithme.fragment.ClassDynamicActivity;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonDynamicHeaderActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AspireAes;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.BaseSliderView;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.DescriptionAnimation;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.SliderLayout;
import com.ralsarex.mobile72.studywithme.widget.sliderlayout.TextSliderView;
import com.umeng.analytics.MobclickAgent;
import com.ummeng.getchannel.ChannelUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSchoolActivity extends BaseMainBaseFragmentActivity implements OnClickListener {
	public static final String TAG = HomeSchoolActivity.class.getSimpleName();

	/**
	 * Snapshot of the local app table taken by the last getMyAppDatas call; the network callback
	 * compares it with the server list to find rows to delete.
	 */
	private List<AppData> dbList;
	/**
	 * Apps parsed from the latest my-apps response. It is cleared at the start of every response,
	 * and achieveHenanAppDetails searches it by id.
	 */
	private List<AppData> netList;
	/**
	 * Both lists are filled only while they are empty and are never cleared here, so they keep the
	 * first non-empty sub-app set parsed since the activity was created.
	 */
	private List<WebAppData> webList;
	private List<ClientAppData> clientList;
	/**
	 * Sub-app lists keyed by parent app id, filled by AppActivity.putSubApps from each my-apps
	 * item and read when a package app in the grid is tapped.
	 */
	private HashMap<Long, List<WebAppData>> webAppMap = new HashMap<Long, List<WebAppData>>();
	private HashMap<Long, List<ClientAppData>> clientAppMap = new HashMap<Long, List<ClientAppData>>();

	private GridView myAppGrid;
	private MyGridAdapter gridAdapter;
	/**
	 * The same list instance is handed to gridAdapter, so it must be cleared and refilled in place
	 * rather than reassigned, or the grid would stop seeing changes. It never holds more than four
	 * apps.
	 */
	private List<AppData> collectionList;
	private XXTDB db;
	private Account account;
	private AccountDB mAccountDB;
	/**
	 * Request code for the payment WebView started from showDialog case 6.
	 */
	private static final int REQUAST_CODE_PAY = 1;
	/**
	 * Stays 0 when BaseApplication has no current account at creation time. It is sent as the
	 * userId of the my-apps request.
	 */
	private long userId;
	/**
	 * User type of the current account; onCreate switches on 1, 2 and 3, and getXxtJxhd on 1 and
	 * 3.
	 */
	private int role;
	/**
	 * Set by any my-apps response and reset in onResume. While the local table is empty, it stops
	 * getMyAppDatas(false) in the callback from starting the request again in a loop.
	 */
	private boolean hasGetNet = false;
	private SliderLayout mSlider;
	/**
	 * Server base copied from Consts, used as the redirect_uri prefix of the two OAuth pages
	 * opened from categories 5 and 6.
	 */
	private String hubei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_school_layout);

		hubei = Consts.XXT_SERVER;
		
		mSlider = (SliderLayout) findViewById(R.id.slider);
		mSlider.setFocusable(true);
		mSlider.setFocusableInTouchMode(true);
		mSlider.requestFocus();

		((MenuActivity) getParent()).addIgnoreView(mSlider);
		
		// The table comes from BaseApplication, while account comes from AccountDB; province and
		// xxt user id checks below use account, while userId and role use BaseApplication's
		// current account.
		db = BaseApplication.getInstance().getDB();
		mAccountDB = mApp.getAccountDB();
		account = mAccountDB.getCurrentAccount();
		if(BaseApplication.getInstance().getCurrentAccount()!= null){
			userId = BaseApplication.getInstance().getCurrentAccount().getUserId();
		}

		// 每个分类入口占屏幕宽度的四分之一
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each category entry gets a quarter of the screen width, e.g. a 1080 px wide display
		// gives 270 px per entry; the row must scroll or wrap to fit eight.
		int viewWidth = dm.widthPixels / 4;
		View category1 = findViewById(R.id.category1);
		View category2 = findViewById(R.id.category2);
		View category3 = findViewById(R.id.category3);
		View category4 = findViewById(R.id.category4);
		View category5 = findViewById(R.id.category5);
		View category6 = findViewById(R.id.category6);
		View category7 = findViewById(R.id.category7);
		View category8 = findViewById(R.id.category8);
		// setViewParams also registers this activity as the click listener, so every category
		// click goes through onClick below.
		setViewParams(category1, viewWidth);
		setViewParams(category2, viewWidth);
		setViewParams(category3, viewWidth);
		setViewParams(category4, viewWidth);
		setViewParams(category5, viewWidth);
		setViewParams(category6, viewWidth);
		setViewParams(category7, viewWidth);
		setViewParams(category8, viewWidth);
		
		
		// Both fixed entries go through startWebActivity, which does nothing until an xxt access
		// token exists.
		findViewById(R.id.common_app1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startWebActivity("http://edu.example/msdx/m/","YOUR_GUIDE_CLIENT_ID","名师导学");
			}
		});
		findViewById(R.id.common_app2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startWebActivity("http://partner.example/ecwap/educloud/sso.do","YOUR_HELPER_CLIENT_ID","成长帮手");
			}
		});

		// Role decides the layout: 1 and 3 may get relabelled entries 5 and 6, and 2 swaps
		// category7 for category9.
		role = BaseApplication.getInstance().getCurrentAccount().getUserType();
		switch (role) {
		case 1:
			// Matches on province code 420000 or an xxt user id starting with "1859_". The
			// province code is turned into a string first, so the check works whatever numeric
			// type it has. This is the same test onClick uses to send entries 5 and 6 to OAuth web
			// pages.
			if ("420000".equals("" + account.getProvinceCode())|| (!TextUtils.isEmpty(account.getXxtUserId()) && account.getXxtUserId().startsWith("1859_"))) {
				((TextView)findViewById(R.id.text5)).setText("家校互动");
				((TextView)findViewById(R.id.text6)).setText("考勤");
			}else{
				((TextView)findViewById(R.id.text5)).setText("发通知");
				((TextView)findViewById(R.id.text6)).setText("发作业");
			}
			break;
		case 2:
			// The listener is removed as well as the view hidden, so category7 cannot fire for
			// role 2 even if something shows it again. For province 620000 entries 5 and 6 are
			// also hidden for this role.
			category7.setOnClickListener(null);
			category7.setVisibility(View.GONE);
			findViewById(R.id.category9).setVisibility(View.VISIBLE);
			// 该省份隐藏通知、作业入口
			if ("620000".equals("" + account.getProvinceCode())) {
				category5.setVisibility(View.GONE);
				category6.setVisibility(View.GONE);
			}
			break;
		case 3:
			// Same relabelling as role 1, but with no else branch, so other role 3 accounts keep
			// the layout's own labels.
			if ("420000".equals("" + account.getProvinceCode())|| (!TextUtils.isEmpty(account.getXxtUserId()) && account.getXxtUserId().startsWith("1859_"))) {
				((TextView)findViewById(R.id.text5)).setText("家校互动");
				((TextView)findViewById(R.id.text6)).setText("考勤");
			}
			break;
		}
		// Applies after the role switch for every role: province 410000 or an xxt user id starting
		// with "1664_" hides the address book entry.
		if ("410000".equals("" + account.getProvinceCode())|| (!TextUtils.isEmpty(account.getXxtUserId()) && account.getXxtUserId().startsWith("1664_"))) {
			category7.setVisibility(View.GONE);
		}
		// These lists must exist before getMyAppDatas runs, because it calls dbList.addAll without
		// creating it.
		dbList = new ArrayList<AppData>();
		netList = new ArrayList<AppData>();
		webList = new ArrayList<WebAppData>();
		clientList = new ArrayList<ClientAppData>();
		
		myAppGrid = (GridView) findViewById(R.id.myapp_grid);
		collectionList = new ArrayList<AppData>();
		gridAdapter = new MyGridAdapter(this, collectionList);
		// 去除选中时黄色   不会影响item自身的点击效果,只会影响点击时的颜色
		myAppGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
          
		myAppGrid.setAdapter(gridAdapter);
		
		// The icon ad stays hidden until getFlashScreen loads its bitmap. Its top margin is 2.8/5
		// of the screen height, e.g. 2000 px gives 1120 px.
		mResPacketIv = (ImageView) findViewById(R.id.red_packet_iv);
		mResPacketIv.setVisibility(View.GONE);
		RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) mResPacketIv.getLayoutParams();
		parm.topMargin = (int) (UIUtilities.getScreenHeightPix(this) * 2.8 / 5);
		mResPacketIv.setLayoutParams(parm);
		
		// Order of the three loads does not matter: each posts an independent request and updates
		// its own views in its callback.
		getMyAppDatas(true);
		getBanner();
		getFlashScreen();

	}
	/**
	 * Asks for the banner list for this install channel. On ret 0 it turns each advList entry into
	 * an image, caption and click listener. Any other ret goes to StatusUtils, and transport
	 * errors go to handleError.
	 */
	private void getBanner() {
        LogUtils.d("getBanner:");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_type", String.valueOf(1));
		params.put("channel", ChannelUtil.getChannel(this));
		LogUtils.d("channel = "+ChannelUtil.getChannel(this));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GET_AdvList_banner, Method.POST, params, true, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("ret") == 0) {
							JSONArray jsonObjs = null;
							try{
								jsonObjs = response.optJSONArray("advList");
							}catch(JsonParseException e1){
								e1.printStackTrace();
							}
							// The three lists stay index-aligned: an entry that fails to parse
							// adds to none of them, so slide i always pairs image i with caption i
							// and listener i.
							List<String> imgurls = new ArrayList<String>();
							List<String> descs = new ArrayList<String>();
							List<BaseSliderView.OnSliderClickListener> listeners = new ArrayList<BaseSliderView.OnSliderClickListener>();
							if (jsonObjs != null) {
								for (int i = 0; i < jsonObjs.length(); i++) {
									JSONObject jsonObj;
									Adv adv;
									try {
										jsonObj = (JSONObject) jsonObjs.opt(i);
										adv = Adv.parseFromJson(jsonObj,HomeSchoolActivity.this);
										imgurls.add(adv.getCoverUrl());
										descs.add(adv.getCoverDescript());
										listeners.add(adv.getCoverListener());
									} catch (JsonParseException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Emptiness is judged on the raw array length, not on how many
								// entries parsed. When advList is absent, neither the slider nor
								// its empty view is touched.
								if(jsonObjs.length()>0){
									loadAdv(imgurls,descs,listeners);
								}else{
									mSlider.setEmptyViewVisible(true);
								}
							}
							
						} else {
							StatusUtils.handleStatus(response, BaseApplication.getInstance());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, BaseApplication.getInstance());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Expects three lists of equal length and appends one text slide per index to the slider. It
	 * only sets transformer, indicator position, caption animation and 3000 ms duration when at
	 * least one slide was added.
	 */
	private void loadAdv(List<String> imgurls, List<String> descs,
			List<BaseSliderView.OnSliderClickListener> listeners) {
		if(imgurls.size()>0){
			for (int i = 0; i < imgurls.size(); i++) {
				TextSliderView textSliderView = new TextSliderView(this);
				textSliderView
						.description(descs.get(i))
						.image(imgurls.get(i))
						.setOnSliderClickListener(listeners.get(i));
				mSlider.addSlider(textSliderView);
			}
			mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
			// 修改图片显示index指示点
			// 点击坐下index   Center_Bottom
			// 点击右下index   Right_Bottom
			// 点击左下index   Left_Bottom
			mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
			
			 mSlider.setCustomAnimation(new DescriptionAnimation());
			 mSlider.setDuration(3000);
		}
		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	/**
	 * Rebuilds the grid from the local table. For example, with six stored apps dbList holds six
	 * and the grid shows the first four; a network refresh follows only when isGetNet is true.
	 * With an empty table the refresh runs whatever isGetNet is, unless a response already arrived
	 * since the last onResume.
	 */
	private void getMyAppDatas(boolean isGetNet) {// 从本地数据库取我的应用
		// Both lists are cleared first so repeated calls, including the one from every network
		// callback, do not stack duplicates.
		if (collectionList != null) {
			collectionList.clear();
		}
		if (dbList != null) {
			dbList.clear();
		}
		if (db != null) {
			dbList.addAll(db.getAppDatas());
			if (dbList.size() > 0) {
				int size = dbList.size() > 4 ? 4 : dbList.size();
				LogUtils.d(size + "  " + dbList.size());
				for (int i = 0; i < size; i++) {
					collectionList.add(dbList.get(i));
				}
				if (isGetNet) {
					getMyAppDatasFromNetwork();
				}
			} else {
				if (!hasGetNet) {
					getMyAppDatasFromNetwork();
				}
			}
		}
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		myAppGrid.requestLayout();
	}

	/**
	 * Fetches page 1 with up to 100 of the user's apps. The response replaces the local table's
	 * contents and then redraws through getMyAppDatas(false), which cannot start another fetch
	 * while rows exist.
	 */
	private void getMyAppDatasFromNetwork() {// 从网络取我的应用
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userId));
		params.put("pageSize", String.valueOf(100));
		params.put("page", String.valueOf(1));
		params.put("app_type", "1");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_USERAPP_v3, Method.POST, params, true, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "mygetApp   response=" + response);
						// Set before the ret check, so even an error status ends the empty-table
						// refetch cycle.
						hasGetNet = true;
						if (netList != null) {
							netList.clear();
						}
						if (response.optInt("ret") == 0) {
							try {
								JSONObject body = response.optJSONObject("body");
								LogUtils.d(body.optInt("total")+"");
								JSONArray jsonArray = body.optJSONArray("items");
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = null;
										try {
											json = jsonArray.getJSONObject(i);
											AppData appData;
											appData = AppData.parseFromJson(json);
											netList.add(appData);
											// Stores this item's web and client sub-apps under its
											// id so a later package tap can pass them to
											// CombinationPackageActivity.
											AppActivity.putSubApps(webAppMap, clientAppMap, appData.getId(), json);
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										
										// Each item's appList is walked for webAppList and
										// clientAppList arrays. A missing array throws and skips
										// the rest of that item's entries.
										try {
											JSONArray appListJson = json.getJSONArray("appList");
										
											for (int q = 0; q < appListJson.length(); q++) {
												
												JSONObject appListObjeck = (JSONObject) appListJson.opt(q);
												JSONArray webAppJsonArray = appListObjeck.getJSONArray("webAppList");
												if(webList.size()<=0){
												for (int j = 0; j < webAppJsonArray.length(); j++) {
													try {
														WebAppData webAppData = WebAppData
																.parseFromJson(webAppJsonArray.getJSONObject(j));
														webList.add(webAppData);
														Log.d("sss", "clientAppData.getName()" + webAppData.getName());
														
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}}
												
												JSONArray clientlist = appListObjeck.getJSONArray("clientAppList");
												if(clientList.size()<=0){
												for (int k = 0; k < clientlist.length(); k++) {
													try {
														ClientAppData clientAppData = ClientAppData
																.parseFromJson(clientlist.getJSONObject(k));
														clientList.add(clientAppData);
														
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}}

											}
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									// Every returned app is written to the table before the stale
									// check below.
									for (int i = 0; i < netList.size(); i++) {
										db.insertAppData(netList.get(i));
									}
									// 本地如有多余数据删除
									if (dbList != null) {
										for (int i = 0; i < dbList.size(); i++) {
											if (!netList.contains(dbList.get(i))) {
												db.deleteAppData(dbList.get(i));
												LogUtils.d(dbList.get(i).getName());
											}
										}
									}
								} else {
									// A body without an items array clears the whole appdatas
									// table.
									LogUtils.e("del");
									db.getWritableDatabase().delete(
											"appdatas", null, null);
								}
								// false here means no new request; the grid is redrawn from the
								// table that was just rewritten.
								getMyAppDatas(false);
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
						} else {
							StatusUtils.handleStatus(response, HomeSchoolActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, HomeSchoolActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Holds the last detail parsed by achieveHenanAppDetails and is replaced on each successful
	 * response.
	 */
	private AppData newDatahn = new AppData();

	/**
	 * Copies only the launch fields (link, launcher type, app path, launcher) onto the listed app,
	 * keeping its id, name and icon.
	 */
	private void revaluateHenanAppDetails(AppData oldData, AppData newData) {
		oldData.setLink(newData.getLink());
		oldData.setLauncherType(newData.getLauncherType());
		oldData.setAppPath(newData.getAppPath());
		oldData.setAppLauncher(newData.getAppLauncher());
	}

	/**
	 * Called for installed native apps whose province is 1664. Ids 26 and 27 each send their own
	 * productId, and any other id sends none. On success every netList entry with this id gets the
	 * new launch fields, is saved and opened. This relies on netList having been filled by an
	 * earlier my-apps response.
	 */
	private void achieveHenanAppDetails(final long id) {

		HashMap<String, String> params = new HashMap<String, String>();
		if (id == 26) {
			params.put("productId", "1664_lbtjz");
		} else if (id == 27) {
			params.put("productId", "1664_lbtjs");
		}

		params.put("id", String.valueOf(BaseApplication.getInstance()
				.getCurrentAccount().getUserId()));
		params.put("appType", "1");
		params.put("role", String.valueOf(BaseApplication.getInstance()
				.getCurrentAccount().getUserType()));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER+ "/" + Consts.SERVER_AchieveHenanAppDetails, Method.POST,
				params, true, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + id + " HENAN detail  response= "+ response);
						if (response.optInt("ret") == 0) {
							JSONObject body = response.optJSONObject("body");
							newDatahn = AppData.parseFromHenanJson(body);
							for (int i = 0; i < netList.size(); i++) {
								if (netList.get(i).getId() == id) {
									revaluateHenanAppDetails(netList.get(i),newDatahn);
									db.insertAppData(netList.get(i));
									LogUtils.w(netList.get(i).toString());
									OpenApkUtils.openApp(
											HomeSchoolActivity.this,
											netList.get(i));
								}
							}
							getMyAppDatas(false);
						} else {
							StatusUtils.handleStatus(response,
									HomeSchoolActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, HomeSchoolActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Reports an add (status 1) or removal (status 0) to the server and changes the local table
	 * only after ret 0. Other status values just reload the grid.
	 */
	private void addOrDelMyAppDatas(final AppData appData, final long status) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("appId", String.valueOf(appData.getId()));
		params.put("status", String.valueOf(status));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_ADDORDELAPP, Method.POST, params, true, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG +"addOrDelApp  response=" + response);
						if (response.optInt("ret") == 0) {
							if (status == 0) {
								db.deleteAppData(appData);
							} else {
								if (status == 1) {
									db.insertAppData(appData);
								}
							}
							getMyAppDatas(false);
							if (gridAdapter != null) {
								gridAdapter.notifyDataSetChanged();
							}
						} else {
							StatusUtils.handleStatus(response, HomeSchoolActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, HomeSchoolActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	/**
	 * Returns silently with no message when there is no xxt access token.
	 */
	private void startWebActivity(String url, String clientId, String name){
		if (TextUtils.isEmpty(BaseApplication.getInstance().getXxtAccessToken()))
			return;
		HtmlAppActivity.startActivity(HomeSchoolActivity.this, url, clientId, name);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Cleared so an empty local table triggers one fresh fetch each time the screen returns to
		// the foreground.
		hasGetNet = false;
		getMyAppDatas(true); //本地应用推荐展示
		
	}

	private void setViewParams(View view, int viewWidth) {
		// These params replace whatever the view had, so each category is expected to sit directly
		// in a LinearLayout.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params1);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each category id opens its screen. Categories 5 and 6 first check province code and xxt
		// user id prefix, and the first matching branch wins.
		switch (v.getId()) {
		case R.id.category1:
	         // One class opens that class's dynamics directly, more than one opens the class list,
	         // and a null or empty array does nothing.
	         if(BaseApplication.getInstance().getCurrentAccount().getClasses()!=null){
				if(BaseApplication.getInstance().getCurrentAccount().getClasses().length==1){
					Intent intent = ClassDynamicActivity.getIntent2(HomeSchoolActivity.this,
							BaseApplication.getInstance().getCurrentAccount()
									.getDefaultClassId(), 
									BaseApplication.getInstance().getCurrentAccount().getDefaultClassName(),
									true);
					startActivity(intent);
				}else{
					if (BaseApplication.getInstance().getCurrentAccount().getClasses().length > 1) {
						Intent intent = new Intent(HomeSchoolActivity.this,ClassSpaceActivity.class);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.category2:
			startActivity(new Intent(this, PersonDynamicHeaderActivity.class));
			break;
		case R.id.category3:
			//新的提问
			startActivity(new Intent(this, NewAskQuestionTabActivity.class));
			break;
		case R.id.category4:
			startActivity(new Intent(this, StoreActivity.class));
			break;
		case R.id.category5:
			LogUtils.d(account.getXxtUserId() + "...");
			// Branch order matters: an account with province 410000 whose id starts with "1859_"
			// matches the 410000/"1664_" test first and gets the plain notice page, not the OAuth
			// page.
			if ("620000".equals("" + account.getProvinceCode())) {
				getXxtJxhd(2);
			
			}else if ("410000".equals("" + account.getProvinceCode())|| (!TextUtils.isEmpty(account.getXxtUserId()) && account.getXxtUserId().startsWith("1664_"))) {
				Html5Activity.startActivity(this, "", true, "通知");
			}else if ("420000".equals("" + account.getProvinceCode())
					|| (!TextUtils.isEmpty(account.getXxtUserId()) && account.getXxtUserId().startsWith("1859_"))) {
				// The extend value is DES3-encoded by getExtend and then URL-encoded so it can
				// travel as a query parameter.
				String myExtend = getExtend();
				String encode_token = null;
				try {
					encode_token = URLEncoder.encode(myExtend, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// OAuth authorize URL whose redirect_uri is the page on the hubei server;
				// Html5Activity is given the extra true flag only on these OAuth pages.
				String hubei_jxhd_url = Consts.WEB_APPLICATION_HOST + "oauth/authorize?response_type=code&client_id="+ "YOUR_JXHD_CLIENT_ID"+ "&redirect_uri="+ hubei + "/andEduH5/index.html" + "&extend=" + encode_token;
				Html5Activity.startActivity(this, hubei_jxhd_url, true, "家校互动", true);
			}  else {
				// 现有通知
				startActivity(new Intent(this, NoticeListActivity.class));
			}
			break;
		case R.id.category6:
			
			// Unlike category5, there is no 410000/"1664_" branch here, so those accounts reach
			// the homework screen unless another test matches.
			if ("620000".equals("" + account.getProvinceCode())) {
				getXxtJxhd(1);
			}else if ("420000".equals("" + account.getProvinceCode())
					|| (!TextUtils.isEmpty(account.getXxtUserId()) && account.getXxtUserId().startsWith("1859_"))) {
				String myExtend = getExtend();
				String encode_token = null;
				try {
					encode_token = URLEncoder.encode(myExtend, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String hubei_kq_url = Consts.WEB_APPLICATION_HOST	+ "oauth/authorize?response_type=code&client_id="+ "YOUR_KQ_CLIENT_ID"	+ "&redirect_uri="+ hubei + "/andEduH5/attIndex.html" + "&extend=" + encode_token;
				Html5Activity.startActivity(this, hubei_kq_url, true, "考勤", true);
			}
			else {
				// 作业
				startActivity(new Intent(this, MainHomeWorkActivity.class));
			}
			break;
		case R.id.category7:
			startActivity(new Intent(this, AddressBookActivity.class));
			break;
		case R.id.category8:
			startActivity(new Intent(this, MyOrderActivity.class));
			break;

		}
	}


	/**
	 * Asks the server for a page URL. Type 1 opens it titled as homework and type 2 as notices.
	 * Success is result == 1, not ret == 0 as in the other requests.
	 */
	public void getXxtJxhd(final int type) { // 获取通知/作业页面URL
		// xxtUserId, role
		HashMap<String, String> params = new HashMap<String, String>();
		// Role 1 sends the xxt user id and its own role. Role 3 sends the AspireAes-encrypted
		// phone with role 2. Any other role sends only type.
		switch (role) {
		case 1:
			params.put("userId", account.getXxtUserId());
			params.put("role", String.valueOf(role));
			break;
		case 3:
			String phone = BaseApplication.getInstance().getCurrentAccount()
					.getPhone();
			params.put("userId",
					AspireAes.getInstance("YOUR_AES_KEY",
							"YOUR_AES_IV").encrypt(phone));
			params.put("role", String.valueOf(2));
			break;
		}
		params.put("type", String.valueOf(type));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.GANSU_SERVER, Method.POST, params, true,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "xxtJxhd response=" + response);
						if (response.optInt("result") == 1) {
							String callbackurl = response.optString("callbackurl");
							if (type == 1) {
								Html5Activity.startActivity(HomeSchoolActivity.this,
										callbackurl, true, "作业");
							} else if (type == 2) {
								Html5Activity.startActivity(HomeSchoolActivity.this,
										callbackurl, true, "通知");
							}
						} else {
							StatusUtils.handleStatus(response,HomeSchoolActivity.this);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, HomeSchoolActivity.this);
					}
				}, "");
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Adapts the shared collectionList. Item ids are just positions, and the list is read live on
	 * every getView call.
	 */
	class MyGridAdapter extends BaseAdapter {

		private Context context;
		private List<AppData> datas;

		public MyGridAdapter(Context context, List<AppData> datas) {
			this.context = context;
			this.datas = datas;

		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public AppData getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final AppData data = getItem(position);
			ViewHolder holder;
			// Standard holder reuse: a recycled row keeps its holder in the view tag, so
			// findViewById runs only once per row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.myapp_grid_item,
						null);
				holder.myAppPic = (ImageView) convertView
						.findViewById(R.id.myapp_pic);
				holder.myAppName = (TextView) convertView
						.findViewById(R.id.myapp_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The click listener is set again on every bind so it captures the data for this
			// position, not for a row the view showed before recycling.
			holder.myAppPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// isOnline "1" leads to dialog 5, which offers to remove the app from the
					// user's list.
					if (data.getIsOnline().equals("1")) {
						showDialog(data, 5);// 已下架
					} else {

						// Packages open CombinationPackageActivity with the sub-app lists stored
						// for this id. Native apps (starttype "1") that are not installed get the
						// download dialog, province 1664 ones fetch launch details first, and
						// others open directly. Web apps (starttype "0") open through
						// OpenApkUtils.openWeb.
						if (data.getIsPackage() == 1) {
							Intent intent = new Intent(HomeSchoolActivity.this,CombinationPackageActivity.class);
							intent.putExtra("weblist", (Serializable) AppActivity.getWebApps(webAppMap, data.getId()));
							intent.putExtra("clientlist",(Serializable) AppActivity.getClientApps(clientAppMap, data.getId()));
							intent.putExtra("appdata", data);
							startActivity(intent);
							
						} else if (data.getStarttype().equals(String.valueOf(1))) { // 应用

							if (!CheckApkInstalled.isPkgInstalled(
									HomeSchoolActivity.this, data.getAppPath())) {
								showDialog(data, 3);
							} else {
								if (data.getAppProvince() == 1664) {
									achieveHenanAppDetails(data.getId());
								} else {
									OpenApkUtils.openApp(HomeSchoolActivity.this,
											data);
								}
							}
						} else if (data.getStarttype().equals(String.valueOf(0))) { // web
							OpenApkUtils.openWeb(HomeSchoolActivity.this, data);
						}
						// Logs an analytics event named after the tapped app, after the launch has
						// been requested.
						if (collectionList != null
								&& collectionList.size() > 0) {
							MobclickAgent.onEvent(getApplicationContext(),
									collectionList.get(position).getName());
						}

					}

				}
			});
			// Native apps that are not installed get a grey icon, while packages always show the
			// normal icon.
			if (data.getIsPackage()==1) {
				ImageUtils.displayAppIcon(datas.get(position).getApplogo(), holder.myAppPic);		
			}else{
				if (data.getStarttype().equals(String.valueOf(1))
						&& !CheckApkInstalled.isPkgInstalled(
								HomeSchoolActivity.this, data.getAppPath())) {
					ImageUtils.displayAppGreyIcon(datas.get(position).getApplogo(), holder.myAppPic);
				} else {
					ImageUtils.displayAppIcon(datas.get(position).getApplogo(), holder.myAppPic);					
				}	
			}
			holder.myAppName.setText(datas.get(position).getName() != null ? datas.get(position).getName() : "急啊打算");

			return convertView;
		}

		class ViewHolder {
			ImageView myAppPic;
			TextView myAppName;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key releases are forwarded to the parent activity so the host tab screen handles them.
		return getParent().onKeyUp(keyCode, event);
	}
	/**
	 * Parses endData as a day at midnight and returns false only when that moment is now or later.
	 * For example, an end date of today gives true once midnight has passed. Unparseable input
	 * also yields true.
	 */
	private boolean isMature(String endData) {
		boolean isMature = true;
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date end = formatter.parse(endData);
			long diff = now.getTime() - end.getTime();
			if (diff <= 0) {
				isMature = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isMature;
	}

	/**
	 * Builds a confirm dialog for the given command: 3 opens the app link to download, 5 and 7
	 * remove the app through addOrDelMyAppDatas with status 0, and 6 opens the payment page. Any
	 * other command shows a plain dialog. Cancel always just dismisses.
	 */
	private void showDialog(final AppData appData, int cmd) {
		final CommonDialogwithBtn btn;
		switch (cmd) {
		case 3:
			btn = new CommonDialogwithBtn(HomeSchoolActivity.this, "",
					"即将开始下载" + appData.getName(), "取消", "确定", true, true, true);
			btn.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(appData.getLink());
						intent.setData(content_url);
						// NEW_TASK lets the link open in whatever app handles it, in its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						if (btn.isShowing()) {
							btn.dismiss();
						}
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(HomeSchoolActivity.this, "安装失败",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			break;
		case 5:
			btn = new CommonDialogwithBtn(HomeSchoolActivity.this, "",
					"该产品已经下架，从我的应用删除？", "取消", "确定", true, true, true);
			btn.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					addOrDelMyAppDatas(appData, 0);

					if (btn.isShowing()) {
						btn.dismiss();
					}
				}
			});
			break;
		case 6:
			btn = new CommonDialogwithBtn(HomeSchoolActivity.this, "",
					"该产品需要订购才能使用，现在去购买？", "取消", "确定", true, true, true);
			btn.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(HomeSchoolActivity.this,
							WebViewActivity.class);
					mIntent.putExtra("title", "购买支付详情");
					mIntent.putExtra("url", Consts.INTERFACE_SERVER
							+ "/interfaces/payment/payment");
					mIntent.putExtra("token", BaseApplication.getInstance()
							.getXxtAccessToken());
					mIntent.putExtra("order_id", appData.getProductId());
					mIntent.putExtra("order_type", 0);
					// The payment page gets the access token, product id and order type 0, and
					// returns its result under REQUAST_CODE_PAY.
					startActivityForResult(mIntent, REQUAST_CODE_PAY);

					if (btn.isShowing()) {
						btn.dismiss();
					}
				}
			});
			break;
	
		case 7:
			btn = new CommonDialogwithBtn(HomeSchoolActivity.this, "",
					"该产品已经到期，从我的应用删除？", "取消", "确定", true, true, true);
			btn.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					addOrDelMyAppDatas(appData, 0);

					if (btn.isShowing()) {
						btn.dismiss();
					}
				}
			});
			break;
		default:
			btn = new CommonDialogwithBtn(HomeSchoolActivity.this);
			break;
		}
		btn.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.isShowing()) {
					btn.dismiss();
				}
			}
		});
		btn.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the slider's automatic cycling once the activity is gone.
		mSlider.stopAutoCycle();
	}
	 private ImageView mResPacketIv;
	 /**
	  * Requests the position 1 icon ad for this channel. On result 1 it loads the icon and shows
	  * it only after the bitmap arrives, while a load failure, non-1 result or request error keeps
	  * it hidden. An icon path starting with "/" is prefixed with the interface server.
	  */
	 private void getFlashScreen() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("channel", ChannelUtil.getChannel(this));
			params.put("position", String.valueOf(1));

			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.ADV_INFO, Method.POST, params, true, new Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							if (response.optInt("result") == 1) {
								final AdvInfo advInfo = AdvInfo.parseFromJson(response);
								LogUtils.d("advInfo:→" + advInfo);
								LogUtils.d("response；→" + response);
								String iconUrl = advInfo.getAdvIcon();
								if(iconUrl.startsWith("/")){
									iconUrl = Consts.INTERFACE_SERVER +"/" + advInfo.getAdvIcon();
								}
								
								// Auth type 0 opens the ad in Html5CookieActivity. Any other value
								// opens NewHtml5CookieActivity, which also receives the product
								// mark.
								if(advInfo.getAuthType()==0){
									ImageUtils.showAlbumPhoto2(mResPacketIv, iconUrl,new BitmapLoadCallBack<ImageView>() {
										@Override
										public void onLoadFailed(ImageView container,String uri, Drawable drawable) {
											mResPacketIv.setVisibility(View.GONE);
											LogUtils.d("advInfo.getAdvUrl()1"+ advInfo.getAdvUrl());
										}

										@Override
										public void onLoadCompleted(
												ImageView container, String uri,
												Bitmap bitmap,
												BitmapDisplayConfig config,
												BitmapLoadFrom from) {
											container.setImageBitmap(bitmap);
											mResPacketIv.setVisibility(View.VISIBLE);
											mResPacketIv.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													MobclickAgent.onEvent(HomeSchoolActivity.this,"fromIcon_"+advInfo.getAdvTitle());
													Html5CookieActivity.startActivity( HomeSchoolActivity.this, advInfo .getAdvUrl() , advInfo.getAdvTitle());
													LogUtils.d("advInfo.getAdvUrl()2"+ advInfo.getAdvUrl());
												}
											});											
										}
									});
								}else{
									ImageUtils.showAlbumPhoto2(mResPacketIv, iconUrl,new BitmapLoadCallBack<ImageView>() {
										@Override
										public void onLoadFailed(ImageView container,String uri, Drawable drawable) {
											mResPacketIv.setVisibility(View.GONE);
											LogUtils.d("advInfo.getAdvUrl()3"+ advInfo.getAdvUrl());
										}

										@Override
										public void onLoadCompleted(
												ImageView container, String uri,
												Bitmap bitmap,
												BitmapDisplayConfig config,
												BitmapLoadFrom from) {
											container.setImageBitmap(bitmap);
											mResPacketIv.setVisibility(View.VISIBLE);
											mResPacketIv.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													MobclickAgent.onEvent(HomeSchoolActivity.this,"fromIcon_"+advInfo.getAdvTitle());
													NewHtml5CookieActivity.startActivity( HomeSchoolActivity.this, advInfo .getAdvUrl() , advInfo.getAdvTitle(),advInfo.getProductMark());
													LogUtils.d("advInfo.getAdvUrl()4"+ advInfo.getAdvUrl()+"advInfo.getAdvTitle(),:"+advInfo.getAdvTitle());

												}
											});											
										}
									});									
								}
															
							} else {
								mResPacketIv.setVisibility(View.GONE);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							StatusUtils.handleError(arg0, HomeSchoolActivity.this);
							mResPacketIv.setVisibility(View.GONE);
							LogUtils.d("advInfo.getAdvUrl()5");
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}

		/**
		 * Joins access token, current time and a random int with commas, so without a token the
		 * result starts with a comma. The string is then DES3-encoded, and if encoding throws an
		 * empty string is returned.
		 */
		public String getExtend() {
			StringBuilder sb = new StringBuilder();
			String accessToken = BaseApplication.getInstance()
					.getXxtAccessToken();
			if (!TextUtils.isEmpty(accessToken)) {
				sb.append(accessToken);
			}
			sb.append(",");
			sb.append(Utilities.formatNow(null));
			sb.append(",");
			sb.append(Utilities.randomInt());
			String extend = "";
			try {
				extend = Des3.encode(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return extend;
		}
}
