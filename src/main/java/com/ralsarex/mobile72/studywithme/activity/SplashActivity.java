/*
 * Launch screen that decides where the user goes first. onCreate reads deep-link query values
 * (advUrl, advTitle, auth, productMark, appid, params) from the starting Intent. When a web page
 * opens the app while another session is live, it raises the existing task and opens the requested
 * web page or app detail. Otherwise it shows the splash, may check for a new version, and then
 * goes through showPage to the intro, login or main screen. Login results come back through
 * onUpdate, which loads classes, syncs contacts and then requests a splash ad; a Timer posts
 * message 1 to mHandler to leave for MainActivity. Every exit copies the deep-link fields into the
 * next Intent and finishes this activity.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.ActivityMgr;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.AdvInfo;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.data.ClazzChatContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroupList;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.data.result.LoginResult;
import com.ralsarex.mobile72.studywithme.data.result.XXTLoginResult;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.utils.Utils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.ummeng.getchannel.ChannelUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every route out of this screen starts another activity and calls finish(), so the splash never
 * stays on the back stack.
 */
public class SplashActivity extends BaseActivity {
	private static final String TAG = SplashActivity.class.getSimpleName();

	private ImageView mAdvBackground;
	private ImageView mSkipIv;
	private FrameLayout mSplashAdvLy;
	private ImageView mCheckDetailIv;

	/**
	 * mTimer and mTimerTask are created in initFlashScreen, so that method must run before any ad
	 * callback or skip tap uses them. A java.util.Timer takes a given TimerTask only once and
	 * refuses work after cancel(). Each ad path therefore schedules mTimerTask once: with delay 0
	 * on failure, or 5000 ms after the image loads.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	private Account account;

	/**
	 * The deep-link fields start as "". auth, productMark and appid are assigned straight from
	 * getQueryParameter, so they become null when the link lacks them. advUrl, advTitle and params
	 * change only when their parameter is non-empty.
	 */
	private String advUrl = "";
	private String advTitle = "";
	private String scheme = "";
	private String productMark = "";
	private String auth = "";
	private String appid = "";
	private String params = "";

	private Context mContext;

	/**
	 * Held as a field so both the dialog's own OK listener and onDestroy can dismiss the version
	 * dialog.
	 */
	private CommonDialogwithBtn checkDialog;
	
	/**
	 * Request code for the ad detail page. onActivityResult matches it to move on to MainActivity
	 * when that page returns.
	 */
	private static final int REQ_CODE = 39;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. So the Timer thread's message 1 leads to startActivity on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The task has already fired; cancelling ends the Timer's background thread.
				mTimer.cancel();
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				intent.putExtra("URL", advUrl);
				intent.putExtra("title", advTitle);
				intent.putExtra("productMark", productMark);
				intent.putExtra("auth", auth);
				intent.putExtra("appid", appid);
				intent.putExtra("params", params);
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
						| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Writing the literal first makes a null shouldAgree count as "not 1", so it leads
				// to MainActivity. A value of "1" sends the user to LoginActivity, and none of the
				// deep-link extras are passed there.
				if ("1".equals(LoginResult.shouldAgree)) {
					Intent in = new Intent(mContext, LoginActivity.class);
					startActivity(in);
					finish();
				} else {
					startActivity(intent);
					finish();
				}
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		LogUtils.d("onCreate");
		mContext = this;
		// Only logs; the absence of a current account does not change the flow here.
		if (BaseApplication.getInstance().getCurrentAccount() == null) {
			LogUtils.e("不存在11111111111");
		}

		/*************************** U M E N G ****************************/
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.setChannel(BaseApplication.getInstance().getChannel());

		// Mode 0 is MODE_PRIVATE. The decoded params are saved under "H5Parms" so they outlive
		// this activity.
		SharedPreferences sp = getSharedPreferences("H5", 0);
		Editor edit = sp.edit();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtils.e("当前id=" + getTaskId());
		Intent intent = getIntent();
		LogUtils.d("intent" + intent);
		if (!(intent == null)) {
			scheme = intent.getScheme();
			LogUtils.d("scheme=" + scheme);
			Uri uri = intent.getData();
			LogUtils.d("uri" + uri);
			if (!(uri == null)) {
				uri.getHost();
				String dat = intent.getDataString();
				LogUtils.d("data=" + dat);
				uri.getQuery();
				uri.getQueryParameter("type");

				// Uri.getQueryParameter already percent-decodes once, and URLDecoder.decode
				// (platform default charset) decodes again. For example "%2520" becomes "%20" and
				// then " "; a '+' also becomes a space.
				if (!TextUtils.isEmpty(uri.getQueryParameter("advUrl"))) {
					advUrl = URLDecoder
							.decode(uri.getQueryParameter("advUrl"));
				}
				LogUtils.d("advUrl=" + advUrl);
				if (!TextUtils.isEmpty(uri.getQueryParameter("advTitle"))) {
					advTitle = URLDecoder.decode(uri
							.getQueryParameter("advTitle"));
				}
				LogUtils.d("advTitle=" + advTitle);

				auth = uri.getQueryParameter("auth");
				productMark = uri.getQueryParameter("productMark");
				appid = uri.getQueryParameter("appid");
				LogUtils.i("" + uri.getQueryParameter("params"));
				// commit() writes synchronously, so the stored value is in place before any later
				// screen starts.
				if (!TextUtils.isEmpty(uri.getQueryParameter("params"))) {
					params = URLDecoder.decode(uri.getQueryParameter("params"));
					LogUtils.d("params5:" + params);
					edit.putString("H5Parms", params);
					edit.commit();

				}
			}
		}
		// The saved default account. showPage and onLogin use it to choose between login screens
		// even when no session is active.
		account = BaseApplication.getInstance().getDefaultAccount();

		setContentView(R.layout.splash_screen);

		// scheme、标题和auth都不为空时，说明是从H5唤起的应用
		if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(advTitle)
				&& !TextUtils.isEmpty(auth)) {
			// This branch runs only when the application reports it is not active. The
			// running-task lookup below is used only for logging.
			if (!BaseApplication.getInstance().getIsActive()) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				LogUtils.e("栈顶的是：" + cn.getClassName()
						+ ",,,"
						+ BaseApplication.getInstance().getTaskId());

				Activity top = ActivityMgr.getInstance().getTop();
				// With a live session the existing task is brought forward together with home. The
				// target page is started from the tracked top activity, so it stacks on existing
				// screens. auth "0" opens Html5CookieActivity with the URL; "1" opens
				// NewHtml5CookieActivity with productMark and params; "2" with an appid fetches
				// the app details first.
				if (BaseApplication.getInstance().getCurrentAccount() != null) {
					am.moveTaskToFront(BaseApplication.getInstance()
							.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
					if (!(top == null)) {
						// With the default Object.toString, "a.b.MainActivity@1f2e" gives
						// "MainActivity@1f2e"; the result is only logged.
						String topName = top.toString().substring(
								top.toString().lastIndexOf(".") + 1);
						LogUtils.e("toptop1=" + topName);
						if ("0".equals(auth)) {
							Html5CookieActivity.startActivity(top, advUrl,
									advTitle);
							finish();
						} else if ("1".equals(auth)) {
							NewHtml5CookieActivity.startActivityFromWeb(top,
									advTitle, productMark, params);
							finish();
						} else if ("2".equals(auth) && !TextUtils.isEmpty(appid)) {
							// Long.parseLong throws NumberFormatException for a non-numeric appid
							// such as "12a". Flag 1 makes the detail page start from the top
							// activity.
							achieveAppDetails(Long.parseLong(appid), 1);
						}
					} else {
						if ("0".equals(auth)) {
							Html5CookieActivity.startActivity(SplashActivity.this,
									advUrl, advTitle);
							finish();
						} else if ("1".equals(auth)) {
							NewHtml5CookieActivity.startActivityFromWeb(
									SplashActivity.this, advTitle, productMark,params);
							finish();
						} else if ("2".equals(auth) && !TextUtils.isEmpty(appid)) {
							achieveAppDetails(Long.parseLong(appid), 0);
						}
					}
				} else {
					// Without a current account, tracked activities are cleared and the normal
					// splash path runs, skipping the version check.
					ActivityMgr.getInstance().clear();
					initFlashScreen();
					showPage();
				}
			} 
			else {
				// The app is already active, so the splash and showPage run directly, again
				// without a version check.
				initFlashScreen();
				showPage();
			}
		} else {
			// Ordinary launch: the version check runs only when auto-update is on. Every branch of
			// that check ends in showPage or the update dialog.
			initFlashScreen();
			if (BaseApplication.getInstance().getOpen_auto_update()) {
				updateVersionByServer();
			} else
				showPage();
		}

		// These calls run on every path, including those that already called finish() above,
		// because finish() does not return from onCreate.
		JPushInterface.init(getApplicationContext());
		BaseApplication.getInstance().boundUnlogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
        LogUtils.e("splach "+getTaskId());
        
	}
    
	/**
	 * 跳转到云应用详情界面
	 * @param newData
	 * @param activity
	 */
	private void jumpToAppDetail(final AppData newData, final Activity activity) {
		// appAuth "0" opens the app's link in Html5Activity, titled with the app name or "应用详情"
		// when the name is empty. Only when getAppProvince() equals 1664 is the appid extra added.
		// Any appAuth other than "0" or "1" starts nothing.
		if (newData.getAppAuth().equals("0")) {// 公网应用
			if (newData.getAppProvince() == 1664) {
				Intent intent = new Intent(activity, Html5Activity.class);
				intent.putExtra("URL", newData.getLink());
				intent.putExtra(
						"title",
						TextUtils.isEmpty(newData.getName()) ? "应用详情"
								: newData.getName());
				intent.putExtra("appid", appid);
				activity.startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(activity, Html5Activity.class);
				intent.putExtra("URL", newData.getLink());
				intent.putExtra(
						"title",
						TextUtils.isEmpty(newData.getName()) ? "应用详情"
								: newData.getName());
				activity.startActivity(intent);
				finish();
			}
		} else if (newData.getAppAuth().equals("1")) {// 基于授权云应用详情页
			// Builds "accessToken,time,random" from the stored token, Utilities.formatNow(null)
			// and Utilities.randomInt(), then Des3-encodes it as the extend value. If encoding
			// throws, extend stays "" and the URL is still built.
			StringBuilder sb = new StringBuilder();
			String accessToken = BaseApplication.getInstance()
					.getXxtAccessToken();
			// Precondition: the authorized path needs a non-empty access token, otherwise it
			// throws IllegalStateException from inside the network callback.
			if (TextUtils.isEmpty(accessToken)) {
				throw new IllegalStateException(
						"need an accessToken, but now is null");
			}
			sb.append(accessToken);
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
			// Example: client id 7 gives WEB_APPLICATION_HOST +
			// "oauth/authorize?client_id=7&redirect_uri=<URL-encoded
			// link>&response_type=code&extend=<URL-encoded cipher>".
			String url = Consts.WEB_APPLICATION_HOST + "oauth/authorize?"
					+ "client_id=" + newData.getClientid() + "&redirect_uri="
					+ URLEncoder.encode(newData.getLink())
					+ "&response_type=code&extend="+URLEncoder.encode(extend);

			Intent intent = new Intent(activity, HtmlAppActivity.class);
			intent.putExtra("title",
					TextUtils.isEmpty(newData.getName()) ? "应用详情"
							: newData.getName());
			intent.putExtra("key_url", url);
			activity.startActivity(intent);
			finish();
		}

	}

	/**
	 * 根据云应用的id请求数据
	 * @param appid
	 * @param flag 为0是第一次进入，1为再次进入
	 */
	private void achieveAppDetails(long appid, final int flag) {
		// Requires a current account, because its user id is read here. The request carries the
		// app id, that user id and appType "1".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(appid));
		params.put("userId", String.valueOf(BaseApplication.getInstance()
				.getCurrentAccount().getUserId()));
		params.put("appType", "1");

		ProgressDialogUtils.showProgressDialog("加载中", SplashActivity.this, true);
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_AchieveAppDetails_v3,
				WDJsonObjectRequest.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("h5 拉起 app detail  response=" + response);
						// This endpoint signals success with ret 0. The ad endpoint uses result 1
						// and the version check uses ret 1.
						if (response.optInt("ret") == 0) {
							AppData newData = AppData
									.parseFromJson(response
											.optJSONObject("body").optJSONObject(
													"details"));
							// Flag 1 starts the detail page from the tracked top activity inside
							// the raised task. Flag 0 starts it from this splash; any other flag
							// does nothing.
							if (flag == 1) {
								jumpToAppDetail(newData, ActivityMgr
										.getInstance().getTop());
							} else if (flag == 0) {
								jumpToAppDetail(newData, SplashActivity.this);
							}
						} else {
							StatusUtils.handleStatus(response, SplashActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, SplashActivity.this);
						ProgressDialogUtils.dismissProgressBar();
					}
				});
		// The tag equals TAG, so the cancel in onDestroy covers this request.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				SplashActivity.class.getSimpleName());
	}

	private void getFlashScreen() {

		// Asks for the ad at position 0 for the install channel. It is reached only after class
		// loading or a class-list result, so by then the user is logged in.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", ChannelUtil.getChannel(this));
		params.put("position", String.valueOf(0));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.ADV_INFO,
				WDJsonObjectRequest.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d("0 = " + response);
						if (response.optInt("result") == 1) {

							final AdvInfo advInfo = AdvInfo
									.parseFromJson(response);
							String advUrl;
							if (advInfo.getAdvLargePicture().startsWith("/")) {
								advUrl = Consts.INTERFACE_SERVER + "/"
										+ advInfo.getAdvLargePicture()
										+ "750_1334.png";
							} else {
								advUrl = advInfo.getAdvLargePicture()
										+ "750_1334.png";
							}
							// authType 0 sends the detail tap to Html5CookieActivity. Any other
							// value uses NewHtml5CookieActivity with the product mark. Both
							// branches attach the click listener before the image finishes
							// loading.
							if (advInfo.getAuthType() == 0) {
								ImageUtils.showAlbumPhoto2(
										mAdvBackground,
										advUrl,
										new BitmapLoadCallBack<ImageView>() {
											@Override
											public void onLoadFailed(
													ImageView view, String arg1,
													Drawable arg2) {
												// An image that fails to load does not block: the
												// task runs at once and the handler moves on.
												mTimer.schedule(mTimerTask, 0);
											}

											@Override
											public void onLoadCompleted(
													ImageView arg0, String arg1,
													Bitmap arg2,
													com.ralsarex.lib.bitmap.BitmapDisplayConfig arg3,
													com.ralsarex.lib.bitmap.callback.BitmapLoadFrom arg4) {
												arg0.setImageBitmap(arg2);
												LogUtils.i(advInfo.getProductMark()+":"+advInfo.getAdvUrl());
												// The detail button is hidden only when both
												// productMark and advUrl are empty or the literal
												// "null". For example productMark "x" with advUrl ""
												// keeps it visible.
												if ("null".equals(advInfo
														.getProductMark())
														|| StringUtils
																.isEmpty(advInfo
																		.getProductMark())) {
													if ("null".equals(advInfo.getAdvUrl())
															|| StringUtils
																	.isEmpty(advInfo
																			.getAdvUrl())) {
														mCheckDetailIv
																.setVisibility(View.INVISIBLE);

													}
												}
												
												
												mSplashAdvLy
														.setVisibility(View.VISIBLE);
												// The ad stays on screen for 5000 ms before the task
												// auto-navigates.
												mTimer.schedule(mTimerTask,
														5000);

											}
										});
								mCheckDetailIv
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												MobclickAgent.onEvent(
														SplashActivity.this,
														"fromFlash_"
																+ advInfo.getAdvTitle());
												// Disabling the button and cancelling the Timer stop
												// both a second tap and the countdown while the
												// detail page is open. Its return is handled by
												// onActivityResult through REQ_CODE.
												mCheckDetailIv
														.setEnabled(false);
												mTimer.cancel();
												Html5CookieActivity
														.startActivityForResult(SplashActivity.this, advInfo.getAdvUrl(),
																advInfo.getAdvTitle(), REQ_CODE);
											}
										});
							} else{
							
							
							ImageUtils
									.showAlbumPhoto2(
											mAdvBackground,
											advUrl,
											new BitmapLoadCallBack<ImageView>() {
												@Override
												public void onLoadFailed(
														ImageView view,
														String arg1,
														Drawable arg2) {
														mTimer.schedule(mTimerTask, 0);
												}

												@Override
												public void onLoadCompleted(
														ImageView arg0,
														String arg1,
														Bitmap arg2,
														com.ralsarex.lib.bitmap.BitmapDisplayConfig arg3,
														com.ralsarex.lib.bitmap.callback.BitmapLoadFrom arg4) {
													arg0.setImageBitmap(arg2);
													LogUtils.i(advInfo
															.getProductMark()
															+ ":"
															+ advInfo.getAdvUrl());
													if ("null".equals(advInfo
															.getProductMark())
															|| StringUtils
																	.isEmpty(advInfo
																			.getProductMark())) {
														if ("null".equals(advInfo.getAdvUrl())
																|| StringUtils
																		.isEmpty(advInfo
																				.getAdvUrl())) {
															mCheckDetailIv
																	.setVisibility(View.INVISIBLE);
														}
													}
													mSplashAdvLy
															.setVisibility(View.VISIBLE);
													mTimer.schedule(mTimerTask,
															5000);
												}
											});
							mCheckDetailIv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									MobclickAgent.onEvent(SplashActivity.this,"fromFlash_"+advInfo.getAdvTitle());
									mCheckDetailIv.setEnabled(false);
									mTimer.cancel();
									NewHtml5CookieActivity.startActivityForResult(SplashActivity.this, advInfo.getAdvUrl(), advInfo.getAdvTitle(), advInfo.getProductMark(), REQ_CODE);
								}
							});
							}
							LogUtils.d("advUrl   "+advUrl);
						

						} else {
							// schedule throws IllegalStateException when the Timer was cancelled
							// or the task was already scheduled; the try keeps that from ending
							// the callback.
							try {
								mTimer.schedule(mTimerTask, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the task runs at once, so the user still reaches the
						// next screen.
						mTimer.schedule(mTimerTask, 0);
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, SplashActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private void initFlashScreen() {
		// Must run before the Timer is used. It binds the views and makes a fresh Timer and task
		// for this launch.
		mSplashAdvLy = (FrameLayout) findViewById(R.id.ly_splash_adv);
		// Even with a null listener, setOnClickListener makes the layout clickable, so taps on the
		// ad area are consumed and do nothing.
		mSplashAdvLy.setOnClickListener(null);
		mAdvBackground = (ImageView) findViewById(R.id.adv_background);

		mSkipIv = (ImageView) findViewById(R.id.iv_skip);
		mCheckDetailIv = (ImageView) findViewById(R.id.iv_check_detail);
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		mSkipIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skip repeats the timer's navigation but also tags the entrance as "ANDEDU_HLW".
				// Disabling and cancelling first stop a double start.
				mSkipIv.setEnabled(false);
				mTimer.cancel();
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				intent.putExtra("entrance", "ANDEDU_HLW");
				intent.putExtra("URL", advUrl);
				intent.putExtra("title", advTitle);
				intent.putExtra("productMark", productMark);
				intent.putExtra("auth", auth);
				intent.putExtra("appid", appid);
				intent.putExtra("params", params);
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
						| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (LoginResult.shouldAgree.equals("1")) {
					Intent in = new Intent(mContext, LoginActivity.class);
					startActivity(in);
					finish();
				} else {
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private void updateVersionByServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		// 机构编号
		final String org = "a";
		// verNo is "V" plus the installed versionName; compareVersion strips the "V" before
		// comparing.
		final String verNo = "V" + getVersionName(this);
		params.put("org", org);
		params.put("verNo", verNo);
		
		params.put("channel", BaseApplication.getInstance().getChannel());

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CheckVersion,
				WDJsonObjectRequest.Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// ret 1 means version data came back. Any other ret, or a network error,
						// falls through to showPage, so a failed check never blocks startup.
						if (response.optInt("ret") == 1) {
							String version = null, created_at = null;
							String url = null, update_info = null;
							String dialogDescription = "";
							int update = 0;
							try {
								version = response.optString("version");
								// Example: local "V2.3.1" against server "2.4" gives -1, so a
								// dialog is shown. Against "2.3.1" it gives 0, and the user goes
								// straight to showPage.
								if (compareVersion(verNo, version) >= 0) {
									showPage();
									return;
								}
								response.optString("description");
								created_at = response.optString("created_at");
								url = response.optString("url");
								LogUtils.d("url=" + url);
								update = response.optInt("update");
								response.optInt("forceUpdate");
								update_info = response.optString("update_info");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// The dialog text is update_info, unless it is empty or the literal
							// "null"; then created_at is used.
							if (!TextUtils.isEmpty(update_info)
									&& !"null".equals(update_info))
								dialogDescription = update_info;
							else
								dialogDescription = created_at;

							DialogOnClickListener mDialogOnClickListener = new DialogOnClickListener(
									url);

							version = getshortCode(version);
							int mVersionCode = Utils
									.getVersionCode(SplashActivity.this);
							// The server's update number is compared with the local versionCode.
							// Below it, a forced dialog appears whose cancel button only closes
							// the app. Otherwise an optional dialog appears whose cancel continues
							// to showPage. Both OK buttons use DialogOnClickListener to finish and
							// open the download URL.
							if (mVersionCode < update) {
								checkDialog = new CommonDialogwithBtn(
										SplashActivity.this, "版本强制更新("
												+ version + ")",
										dialogDescription, "退出应用", "确定更新",
										true, true, false);
								checkDialog
										.setOkListener(mDialogOnClickListener);
								checkDialog
										.setCancelListener(new OnClickListener() {
											public void onClick(
													View v) {
												checkDialog
														.dismiss();

												finish();
											}
										});
								checkDialog.show();
							} else {
								checkDialog = new CommonDialogwithBtn(
										SplashActivity.this, "版本更新("
												+ version + ")",
										dialogDescription, "取消", "确定更新",
										true, true, false);
								checkDialog
										.setOkListener(mDialogOnClickListener);
								checkDialog
										.setCancelListener(new OnClickListener() {
											public void onClick(
													View v) {
												checkDialog
														.dismiss();

												showPage();
											}
										});
								checkDialog.show();
							}
						} else {
							showPage();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showPage();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 获取当前versionName版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Returns null when the package lookup fails. A null versionName becomes the text "null"
		// through String.valueOf(Object).
		PackageInfo pi = null;
		String versionname = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionname = String.valueOf(pi.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;

	}

	/**
	 * Keeps only digits and dots, splits on dots and compares the parts as numbers left to right;
	 * missing or empty parts count as 0. Examples: "V2.3" vs "2.3.0" is 0, "2.10" vs "2.9" is 1. A
	 * part longer than a long throws NumberFormatException.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] pb = b.replaceAll("[^0-9.]", "").split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			long x = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
			long y = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	public String getshortCode(String shortcode) {
		if (!TextUtils.isEmpty(shortcode)) {
			String[] split = shortcode.split("\\.");
			if (split.length > 3) {
				shortcode = split[0] + "." + split[1] + "." + split[2];
			}
		}
		return shortcode;
	}

	/**
	 * 根据版本和账号状态进入引导页或登录
	 */
	private void showPage() {
		// The installed versionName is compared with the stored "lastVersionName", which defaults
		// to "1". On a match with a saved account, the stored server setting is restored and
		// onLogin runs. On a match without an account, or on any mismatch, the intro screen opens
		// with the deep-link extras.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String name = sp.getString("lastVersionName", "1");
		String result = sp.getString("lastServer", "");
		if (versionName.equals(name)) {
			if (account != null) {
				LogUtils.e("!!!account loginname="+account.getLoginName());
				if (!TextUtils.isEmpty(result)) {
					Consts.setALLSERVER(result);
				}
				onLogin();
			}

			else if (!isFinishing()) {
				Intent intent = new Intent(SplashActivity.this,
						IntroductoryActivity.class);
				intent.putExtra("URL", advUrl);
				intent.putExtra("title", advTitle);
				intent.putExtra("productMark", productMark);
				intent.putExtra("auth", auth);
				intent.putExtra("appid", appid);
				startActivity(intent);
				finish();
			}
		} else {
			Intent intent = new Intent(SplashActivity.this,
					IntroductoryActivity.class);
			intent.putExtra("URL", advUrl);
			intent.putExtra("title", advTitle);
			intent.putExtra("productMark", productMark);
			intent.putExtra("auth", auth);
			intent.putExtra("appid", appid);
			startActivity(intent);
			finish();
		}
	}

	private void onLogin() {
		// A live session goes straight to MainActivity with only the entrance extra. Without a
		// session, the saved account's provinceType picks the screen: above 0 opens
		// SchoolLoginActivity, otherwise LoginActivity. showPage calls this only when account is
		// non-null.
		if (BaseApplication.getInstance().getCurrentAccount() != null) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			intent.putExtra("entrance", "ANDEDU_HLW");

			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
					| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			Utilities.getIMEI(this);
			if (account.getProvinceType() > 0) {
				startActivity(new Intent(mContext, SchoolLoginActivity.class));
				finish();
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
				finish();
			}
		}
	}

	/**
	 * 用浏览器打开下载地址，成功返回0，失败返回-1
	 */
	private int update(String URL) {
		// Returns 0 once a VIEW intent for the URL has started, or -1 when anything throws, for
		// example when no app can handle the URI.
		int ret = -1;
		try {
			Uri uri = Uri.parse(URL);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			ret = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// Results are dispatched on what. 2 carries a LoginResult, 0 an XXTLoginResult, and 3 a
		// class list. Login failures fall back to the intro screen.
		if (what == 2) {
			if (successed) {
				LoginResult mLoginResult = (LoginResult) result;
				if (mLoginResult.isSucceed()) {
					onLoginSucceed(mLoginResult);
				} else {
					onFail();
					ProgressDialogUtils.dismissProgressBar();
					onRequestFail(mLoginResult);
				}
			} else {
				onFail();
				ProgressDialogUtils.dismissProgressBar();
				onRequestFail(result);
			}
		} else if (what == 0) {
			if (successed) {
				XXTLoginResult mLoginResult = (XXTLoginResult) result;
				if (mLoginResult.isSucceed()) {
					onLoginSucceed(mLoginResult, true);
				} else if (mLoginResult.getResult() == -4) {
					onLoginSucceed(mLoginResult, false);

				} else {
					onFail();
					ProgressDialogUtils.dismissProgressBar();
					onRequestFail(mLoginResult);
				}
			} else {
				onFail();
				ProgressDialogUtils.dismissProgressBar();
				onRequestFail(result);
			}
		} else if (what == 3) {
			// The ad request is sent first, whatever the class-list outcome.
			getFlashScreen();
			if (successed) {
				ListClazzResult clazzResult = (ListClazzResult) result;
				if (!clazzResult.isSucceed()) {
					onRequestFail(clazzResult);
				}
			} else {
				onRequestFail(result);
			}
		}

	}

	private void onFail() {
		// Goes to the intro screen with the deep-link extras, but not params.
		if (!isFinishing()) {
			Intent intent = new Intent(SplashActivity.this,
					IntroductoryActivity.class);
			intent.putExtra("URL", advUrl);
			intent.putExtra("title", advTitle);
			intent.putExtra("productMark", productMark);
			intent.putExtra("auth", auth);
			intent.putExtra("appid", appid);
			startActivity(intent);
			finish();
		}
	}

	private void onLoginSucceed(LoginResult mLoginResult) {
		// Login name, password and user type come from the saved account; the rest comes from the
		// server result, and remember-password is set to 1. The new account is stored before
		// syncSmsContact, which reads BaseApplication's current account.
		Account account_tmp = new Account();
		account_tmp.setLoginName(account.getLoginName());
		account_tmp.setLoginPassword(account.getLoginPassword());
		account_tmp.setToken(mLoginResult.getAccessToken());
		account_tmp.setUserId(mLoginResult.getUserId());
		account_tmp.setRealName(mLoginResult.getRealName());
		account_tmp.setNickname(mLoginResult.getNickName());
		account_tmp.setPhone(mLoginResult.getPhoneNum());
		account_tmp.setSex(mLoginResult.getSex());
		account_tmp.setAddress(mLoginResult.getAddress());
		account_tmp.setXxt_account(mLoginResult.getXxtAccountName());
		LogUtils.i("account.role:" + mLoginResult.getRole());
		account_tmp.setUserType(account.getUserType());
		account_tmp.setRememberPassword(1);
		account_tmp.setDefaultClassId(mLoginResult.getClassId());
		account_tmp.setXxtUserId(mLoginResult.getXxtUserId());
		BaseApplication.getInstance().updateAccount(account_tmp);
		getClassInfo(account.getUserId());
		syncSmsContact();
	}

	private void onLoginSucceed(XXTLoginResult mLoginResult, boolean hasClass) {
		// Same merge as the other overload, except that user type comes from the server role.
		// Province type stays from the saved account, and the province and city fields come from
		// the result.
		Account account_tmp = new Account();
		account_tmp.setLoginName(account.getLoginName());
		account_tmp.setLoginPassword(account.getLoginPassword());
		account_tmp.setToken(mLoginResult.getAccessToken());
		account_tmp.setUserId(mLoginResult.getUserId());
		account_tmp.setRealName(mLoginResult.getRealName());
		account_tmp.setNickname(mLoginResult.getNickName());
		account_tmp.setPhone(mLoginResult.getPhoneNum());
		account_tmp.setSex(mLoginResult.getSex());
		account_tmp.setAddress(mLoginResult.getAddress());
		account_tmp.setXxt_account(mLoginResult.getXxtAccountName());
		LogUtils.i("account.role:" + mLoginResult.getRole());
		account_tmp.setUserType(mLoginResult.getRole());
		LogUtils.i("account.loginUserType:" + account_tmp.getProvinceType());
		account_tmp.setProvinceType(account.getProvinceType());
		account_tmp.setProvinceCode(mLoginResult.getProvinceCode());
		account_tmp.setProvinceName(mLoginResult.getProvinceName());
		account_tmp.setCityCode(mLoginResult.getCityCode());
		account_tmp.setCityName(mLoginResult.getCityName());
		account_tmp.setRememberPassword(1);
		account_tmp.setDefaultClassId(mLoginResult.getClassId());
		account_tmp.setXxtUserId(mLoginResult.getXxtUserId());
		BaseApplication.getInstance().updateAccount(account_tmp);
		// hasClass true loads classes, whose callback leads on to the splash ad. False syncs
		// contacts and leaves at once for the main screen, or for the login screen when
		// shouldAgree is "1".
		if (hasClass) {
			getClassInfo(account_tmp.getUserId());
			syncSmsContact();
		} else {
			syncSmsContact();
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			intent.putExtra("URL", advUrl);
			intent.putExtra("title", advTitle);
			intent.putExtra("productMark", productMark);
			intent.putExtra("auth", auth);
			intent.putExtra("appid", appid);
			intent.putExtra("params", params);
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
					| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (LoginResult.shouldAgree.equals("1")) {
				Intent in = new Intent(mContext, LoginActivity.class);
				startActivity(in);
				finish();
			} else {
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * 获取用户所有的班级信息
	 */
	protected void getClassInfo(long userid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// ret 0 means success. Every outcome, including errors, ends in getFlashScreen, so the
		// splash ad always follows class loading.
		params.put(Consts.CMD_KEY, Consts.CMD_GETCLASSES);
		params.put("id", String.valueOf(userid));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_GetClasses,
				WDJsonObjectRequest.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response=" + response);
						// 判断获取班级信息是否成功
						if (response.optInt("ret") == 0) {
                            // This local copy is the current account, not the field of the same
                            // name, and it receives the class list.
                            Account account=BaseApplication.getInstance().getCurrentAccount();
                            JSONArray arr = null;
                          
							try {
								arr = response.optJSONObject("body").optJSONArray("classes");
							} catch (JsonParseException e1) {
								e1.printStackTrace();
							}
                            // Entries that fail to parse are dropped by writing only to index n.
                            // For example, three entries with the middle one failing leave
                            // classes[0] and classes[1] filled, and copyOf trims the array to 2.
                            // An empty or missing list leaves the stored account unchanged.
                            if(arr!=null&&arr.length()>0){
    							Clazz[] classes = new Clazz[arr.length()];
    							int n = 0;
    							for (int i = 0; i < arr.length(); i++) {
    								try {
										classes[n]=Clazz.parseFromJson((JSONObject)arr.opt(i));
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
                                    if(classes[n]==null){
                                        continue;
                                    }
                                    // The default class name is taken from whichever parsed class
                                    // id matches the account's default class id.
                                    if(classes[n].getId()==account.getDefaultClassId()){
                                        account.setDefaultClassName(classes[n].getName());
                                    }
                                    n++;
    							}
                                account.setClasses(Arrays.copyOf(classes, n));
    							BaseApplication.getInstance().updateAccount(
    									account);
                            }
							
							LogUtils.e("account.getUserType()"+account.getUserType());
							getFlashScreen();
						} else {
							StatusUtils.handleStatus(response, SplashActivity.this);
							getFlashScreen();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, SplashActivity.this);
						getFlashScreen();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * 同步班级通讯录
	 */
	private void syncSmsContact() {
		// Fetches the class contact groups for the current user. Errors are ignored, and only a
		// non-empty list reaches the background save.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("id", String.valueOf(BaseApplication.getInstance()
				.getCurrentAccount().getUserId()));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts,
				WDJsonObjectRequest.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("SERVER_getContacts response=" + response);
						if (response.optInt("ret") == 0) {
							ClazzWorkContactGroupList groups = new ClazzWorkContactGroupList();

							// One try wraps the whole loop, so a parse failure stops it but keeps
							// the groups already added.
							try {
								JSONArray array = response.optJSONObject("body")
										.optJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									groups.add(ClazzWorkContactGroup
											.fromJsonObject(array
													.optJSONObject(i)));
								}
							} catch (JsonParseException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (groups.getList() != null
									&& groups.getList().size() > 0) {
								syncContactsSucced(groups);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The tag differs from TAG, which is the tag onDestroy passes to cancelPendingRequests.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				TAG + "getContacts");
	}

	/**
	 * 在后台保存同步到的班级通讯录。
	 * 
	 * @param result
	 */
	private void syncContactsSucced(ClazzWorkContactGroupList result) {
		// The database insert runs on an AsyncTask worker thread, off the main thread.
		SaveContactTask saveTask = new SaveContactTask(result);
		saveTask.execute();
	}

	/**
	 * Saves the groups for the current login name in the background. The friends sync starts only
	 * when that insert reports success. The Boolean result is always true and onPostExecute does
	 * nothing.
	 */
	class SaveContactTask extends AsyncTask<Void, Void, Boolean> {
		private List<ClazzWorkContactGroup> groups;

		SaveContactTask(ClazzWorkContactGroupList groups) {
			this.groups = groups.getList();
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Account account = BaseApplication.getInstance()
					.getCurrentAccount();
			// The account may have gone away since the request was sent. In that case nothing is
			// saved.
			if (account == null) {
				return true;
			} else {
				String accountName = account.getLoginName();
				if (BaseApplication.getInstance().getAccountDB()
						.insertContacts(accountName, groups)) {
					syncFriendsContact();
				}
			}
			return true;
		}
	}

	/**
	 * 同步好友系统
	 */
	private void syncFriendsContact() {

		// Runs only after the contact groups have been saved. Friends from body.users are added to
		// the contacts stored for the current login name; errors are ignored, and parsing stops at
		// the first failure but keeps the earlier entries.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("id", String.valueOf(BaseApplication.getInstance()
				.getCurrentAccount().getUserId()));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_getFriends,
				WDJsonObjectRequest.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + " response=" + response);
						if (response.optInt("ret") == 0) {
							List<ClazzChatContact> tempContacts = new ArrayList<ClazzChatContact>();

							try {
								JSONArray array = response.optJSONObject(
										"body").optJSONArray("users");
								for (int i = 0; i < array.length(); i++) {
									tempContacts
											.add(ClazzChatContact
													.fromJsonObject(array
															.optJSONObject(i)));
								}

							} catch (JsonParseException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (BaseApplication.getInstance().getCurrentAccount() != null) {
								String accountName = BaseApplication
										.getInstance().getCurrentAccount()
										.getLoginName();

								BaseApplication.getInstance().getAccountDB()
										.addFriendsToContacts(accountName,
												tempContacts);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Tagged TAG plus "friends", separate from the TAG that onDestroy cancels.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				TAG + "friends");
	}

	/**
	 * Shared by the OK button of both update dialogs. It closes the dialog and this screen, logs
	 * the download, then hands the URL to a browser.
	 */
	private class DialogOnClickListener implements OnClickListener {
		private String url;

		public DialogOnClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if (checkDialog.isShowing()) {
				checkDialog.dismiss();
			}
			finish();
			// 在关闭当前页面的时候，统计包更新参数
			getDownloadLog();
			// 调用浏览器更新应用包
			update(url);
		}
	}

	private void getDownloadLog() {
		// Reports a download with fixed mps and status "2" values. The reply is only logged.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("mps", "a");
		params.put("status", "2");

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_DownloadLog,
				WDJsonObjectRequest.Method.POST, params, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "DownloadLog response=" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the ad detail page continues to MainActivity with the deep-link
		// extras. Other request codes are ignored.
		if (requestCode == REQ_CODE) {
			Intent intent = new Intent(SplashActivity.this,
					MainActivity.class);
			intent.putExtra("URL", advUrl);
			intent.putExtra("title", advTitle);
			intent.putExtra("productMark", productMark);
			intent.putExtra("auth", auth);
			intent.putExtra("appid", appid);
			intent.putExtra("params", params);
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
					| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} 
	}

	@Override
	protected void onDestroy() {
		// Drops the pending TAG requests and dismisses a showing update dialog before the window
		// goes away; Android reports a leaked window if a dialog is still showing when its
		// activity is destroyed.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		if (checkDialog != null) {
			if (checkDialog.isShowing()) {
				checkDialog.dismiss();
			}
		}
		super.onDestroy();
	}
}
