/*
 * Shows a web page inside the app, either loading the URL it was started with or first posting for
 * an access token and loading the callback URL the server returns. The page talks to the activity
 * in three ways: it navigates to custom schemes that shouldOverrideUrlLoading intercepts, it calls
 * a JavaScript bridge object with share content, and it receives javascript: calls that carry the
 * value from Utils.getIMEI and share results. A share runs from the share button to a page
 * function, then back through the bridge to a popup, whose click stores a target code and calls
 * ShareSDK; the SDK's listener callbacks become messages that handleMessage turns into toasts and
 * page calls. The activity also moves fullscreen video into a separate frame and switches to
 * landscape for it, confirms exits with a dialog, and shows a failure panel with a retry.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.ShareMessage;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.Utils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ShareSDK listener, as the Handler.Callback that receives those outcomes as
 * messages, and as the click listener for the popup targets and the retry tip.
 */
public class NewHtml5CookieActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback, OnClickListener {
	/**
	 * When true, each title the page reports through onReceivedTitle becomes the activity title;
	 * when false, onCreate sets the title once, from KEY_TITLE or a fixed default.
	 */
	private Boolean showtitle;
	private TextView appClose;
	private LinearLayout appLeft;
	private String productMark;
	private String apptitle;
	private String advParams;
	private static final String KEY_TITLE = "title";
	private static final String URL = "URL";
	private static final String PARAMS = "params";
	private static final String SHOWTITLE = "showtitle";
	private static final String PRODUCT_MARK = "productMark";
	/**
	 * Holds the share content the page last sent through andeduAndroidShareInterface. A parse
	 * failure skips the assignment, so the previous value, or null, stays, and every share branch
	 * in onClick refuses with a toast while it is null.
	 */
	private ShareMessage shareMsg;
	String token = "";
	private final static String TAG = NewHtml5CookieActivity.class
			.getSimpleName();
	String url;
	/** The host of the page that the app opened here: url's, or the token reply's callback's. */
	private String ownHost;
	private Button shareBtn;
	private RelativeLayout mLoadingFailedLy;
	private LinearLayout mLoadingFailedTip;
	private PopupWindow popupWindow;
	private Context mContext;
	FrameLayout videoview;
	private CommonDialogwithBtn commonDialog;
	
	private WebView webView;
	/**
	 * Set only by onConfigurationChanged and true while the device is landscape; back, pause and
	 * onShowCustomView read it to decide how to handle fullscreen video.
	 */
	private boolean islandport = false;
	int tag = 0;
	private WebChromeClient chromeClient;
	/**
	 * Each launcher packs extras that onCreate reads back: the URL is loaded directly only when
	 * PRODUCT_MARK is empty, otherwise getToken picks the page and the URL is used only for
	 * ownHost.
	 */
	public static void startActivity(Context context, String url) {
		Intent t = new Intent(context, NewHtml5CookieActivity.class);
		t.putExtra(URL, url);
		context.startActivity(t);
	}

	public static void startActivity(Context context, String url,
			Boolean showtitle) {
		Intent t = new Intent(context, NewHtml5CookieActivity.class);
		t.putExtra(URL, url);
		t.putExtra(SHOWTITLE, showtitle);
		context.startActivity(t);
	}

	public static void startActivity(Context context, String url, String title) {
		Intent t = new Intent(context, NewHtml5CookieActivity.class);
		t.putExtra(URL, url);
		t.putExtra(KEY_TITLE, title);
		context.startActivity(t);
	}

	public static void startActivity(Context context, String url,
			String title, String productMark) {
		Intent t = new Intent(context, NewHtml5CookieActivity.class);
		t.putExtra(URL, url);
		t.putExtra(KEY_TITLE, title);
		t.putExtra(PRODUCT_MARK, productMark);
		context.startActivity(t);
	}

	/**
	 * No URL is passed, so the page is the callback URL that the token request returns for
	 * productMark; the PARAMS value lands in the advParams field, which getToken does not read.
	 */
	public static void startActivityFromWeb(Context context, String title,
			String productMark, String params) {
		Intent t = new Intent(context, NewHtml5CookieActivity.class);
		t.putExtra(KEY_TITLE, title);
		t.putExtra(PRODUCT_MARK, productMark);
		t.putExtra(PARAMS, params);
		context.startActivity(t);
	}

	public static void startActivityFromWeb(Context context, String title,
			String productMark) {
		Intent t = new Intent(context, NewHtml5CookieActivity.class);
		t.putExtra(KEY_TITLE, title);
		t.putExtra(PRODUCT_MARK, productMark);
		context.startActivity(t);
	}

	/**
	 * Same extras as the four-argument launcher, but the caller gets onActivityResult when this
	 * activity finishes.
	 */
	public static void startActivityForResult(Activity context, String url,
			String title, String productMark, int requestCode) {
		Intent t = new Intent(context, NewHtml5CookieActivity.class);
		t.putExtra(URL, url);
		t.putExtra(KEY_TITLE, title);
		t.putExtra(PRODUCT_MARK, productMark);
		context.startActivityForResult(t, requestCode);
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
	
		// The dialog stays up until the first onPageFinished or a failed token request dismisses
		// it.
		ProgressDialogUtils.showProgressDialog("加载中", this);
		// 初使化ShareSDK
		ShareSDK.initSDK(this);
		url = getIntent().getStringExtra(URL);
		// A null url, as the web launchers give, leaves ownHost null until the token reply sets
		// it.
		ownHost = url == null ? null : Uri.parse(url).getHost();
		mContext = this;
		showtitle = getIntent().getBooleanExtra(SHOWTITLE, false);
		productMark = getIntent().getStringExtra(PRODUCT_MARK);
		advParams = getIntent().getStringExtra(PARAMS);
		LogUtils.i("url= " + url + "  showtitle= " + showtitle
				+ "  productMark= " + productMark + "^^^^" + getTaskId());
		// With showtitle on, the title waits for onReceivedTitle instead.
		if (!showtitle) {
			String t = getIntent().getStringExtra(KEY_TITLE);
			if (!TextUtils.isEmpty(t)) {
				setTitle(t);
			} else {
				setTitle("家校圈");
			}
		}
		appLeft = (LinearLayout) findViewById(R.id.app_left);
		appLeft.setVisibility(View.VISIBLE);
		appClose = (TextView) findViewById(R.id.app_close);

		// 将长标题字符串进行handle
		if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_TITLE))) {
			adjustLayout(getIntent().getStringExtra(KEY_TITLE));
		}
	
		mLoadingFailedLy = (RelativeLayout) findViewById(R.id.ly_loading_faild);
		mLoadingFailedTip = (LinearLayout) findViewById(R.id.ly_loading_faild_tip);
		mLoadingFailedTip.setOnClickListener(this);

		// 取得分享按钮
		shareBtn = (Button) findViewById(R.id.common_title_right_btn_share);
		// The button does not share by itself: popClick asks the page to run its share function,
		// and the popup only appears when the page calls the bridge back.
		shareBtn.setOnClickListener(popClick);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDatabaseEnabled(true);
		// The geolocation database lives in the app's private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			   public void onGeolocationPermissionsShowPrompt(String origin,    
				        GeolocationPermissions.Callback callback) {    
				        callback.invoke(origin, true, false);    
				        super.onGeolocationPermissionsShowPrompt(origin, callback);    
				    }
			}); //支持定位权限
		// 查找布局
		videoview = (FrameLayout) findViewById(R.id.video_view);

		// Fullscreen video is moved out of the WebView: myView and myCallback hold the single
		// custom view being shown, so a hide can detach it and notify the WebView.
		chromeClient = new android.webkit.WebChromeClient() {
			private View myView = null;
			private android.webkit.WebChromeClient.CustomViewCallback myCallback = null;

			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				// In landscape the request is ignored: the view is neither added nor refused
				// through its callback.
				if (!islandport) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					// 设置一个Fram栏让webview不显示
					webView.setVisibility(View.GONE);
					// A second request while one view is shown is refused by telling its callback
					// the view is hidden.
					if (myView != null) {
						callback.onCustomViewHidden();
						return;
					}
					videoview.addView(view);
					myView = view;
					myCallback = callback;
					videoview.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onHideCustomView() {
				if (myView != null) {
					// The order restores the layout before the WebView is told the custom view is
					// gone, and clearing myView lets the next request through.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					myView.setVisibility(View.GONE);
					videoview.removeView(myView);
					videoview.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					myCallback.onCustomViewHidden();
					myView = null;
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (showtitle) {
					setTitle(title);
				}
			}

			// This client replaces the one set above, so it grants the page's location request too.
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		};

		// 设定WebSetting,启用JS功能
		WebSettings setting = webView.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// Every load goes to the network, so the token and query parameters always reach the
		// server.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭缓存
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);// webview支持js打开新窗口

		String userAgent = setting.getUserAgentString();
		userAgent += " andedu_app";
		setting.setUserAgentString(userAgent);// 让h5页面的看到是否是在本软件中打开的页面
		// Below 4.2 a page could reach any method of this object by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes andeduAndroidShareInterface, the only @JavascriptInterface method here, to
			// the page under this name.
			webView.addJavascriptInterface(NewHtml5CookieActivity.this,
					"AndeduAndroidShareJavascriptBridge"); // 增加与JavaScript的交互接口
		}
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Routes every navigation and always returns true, so the WebView never handles a link
			// by itself: payment and private schemes are consumed, and every other address is
			// loaded again in this same WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String murl) {
				
				boolean value = false;
				// Cleared on each navigation, so the exit flag only survives until the page
				// navigates anywhere else.
				shouldHtmlBackApp="0";
				LogUtils.d("murl === "+murl);
				Uri uri = Uri.parse(murl);
				LogUtils.d("=========================="+uri);
				String scheme = uri.getScheme();
				String host = uri.getHost();
				//处理新浪分享跳转链接: the page opens the address the link carries
				if(murl.startsWith("sinaweibo://browser?url=")){	
					String temp = "sinaweibo://browser?url=";					
					view.loadUrl(murl.replace(temp, ""));
					value = true;
				}else{
					//处理调用App自身接口
					if("andeduprivateapi".equals(scheme)){  
						if ("shouldShowAppShareBtn".equals(host)) {
							String queryStr = uri.getQueryParameter("value");
							LogUtils.v(queryStr);
							if(queryStr.equals("1")){
								shareBtn.setVisibility(View.VISIBLE);
							}else{
								shareBtn.setVisibility(View.GONE);
							}
						}else if(TextUtils.equals("share", host)){
							shareBtn.performClick();
						}
						value = true;
					
					}else if("andedupayapi".equals(scheme)){
						//处理h5支付传过来的值，是否退到app
						if ("shouldHtmlBackApp".equals(host)) {
							shouldHtmlBackApp=""+uri.getQueryParameter("value");
						}
						value = true;
					}else{
						view.loadUrl(murl);
						value = true;
					}
				}
				return value;
			}

			@Override
			public void onPageFinished(WebView view, String murl) {
				ProgressDialogUtils.dismissProgressBar();
				super.onPageFinished(view, murl);
				// The device id goes only to pages on the host of the page that the app opened.
				if (TextUtils.equals(Uri.parse(murl).getHost(), ownHost)) {
					webView.loadUrl("javascript:getAndeduAppUDID('"
							+ Utils.getIMEI(NewHtml5CookieActivity.this) + "')");
				}
			}
		});
		// Downloads are not saved here; the URI goes to whatever app handles ACTION_VIEW for it.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Returns to MainActivity for banner-notice launches, then either asks for confirmation
		// for the one title checked below or closes at once.
		appClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击返回主页数据重新加载，页头和消息一致
				String from = getIntent().getStringExtra("from");
				if (!TextUtils.isEmpty(from)
						&& from.equals("banner_back_notice")
						&& "banner_back"
								.equals(BaseApplication.getInstance()
										.getNoticeShow())) {
					Intent myIntent = new Intent(NewHtml5CookieActivity.this,
							MainActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, removing activities
					// above it, rather than creating another.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(myIntent);
				}

				// apptitle is stored here because showCommonDialog reads the field, not the extra.
				apptitle = getIntent().getStringExtra(KEY_TITLE);
				if (!TextUtils.isEmpty(apptitle)
						&& apptitle.equals("微课学习记录")) {
					showCommonDialog();
				} else {
					finish();
				}
			}
		});
		// Back rules for the title-bar button: step back through page history while possible, and
		// only when none is left close or go to MainActivity, depending on how the activity was
		// launched.
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String from = getIntent().getStringExtra("from");
					apptitle = getIntent().getStringExtra(KEY_TITLE);
					if (!TextUtils.isEmpty(from)) {
						if (from.equals("banner_back_notice")
								&& "banner_back"
										.equals(BaseApplication.getInstance()
												.getNoticeShow())) {
							// 页面无法后退时回到主界面
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								Intent myIntent = new Intent(
										NewHtml5CookieActivity.this,
										MainActivity.class);
								myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(myIntent);
								finish();
							}
						} else {
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								finish();
							}
						}
					} else {
						// 微课学习记录退回到导航栏
						if (!TextUtils.isEmpty(apptitle)
								&& webView.canGoBack()) {
							webView.goBack();
							// When the page stepped back to is the study-records page, a fresh
							// instance showing that list replaces this one.
							if (webView.getOriginalUrl().contains(
									Consts.STUDY_RECORDS)) {
								NewHtml5CookieActivity
										.startActivity(
												mContext,
												Consts.INTERFACE_SERVER + "/"
														+ Consts.STUDY_RECORDS,
												mContext.getResources()
														.getString(
																R.string.study_recommends_title),
												"study_record_list");
								finish();
							}
						} else {
							//支付结果，点击返回退到app
							if ("1"
									.equals(shouldHtmlBackApp)) {
								finish();
							}
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								finish();
							}
						}
					}
				}
			});
		}
		// A non-empty productMark means the page needs an access token first; getToken loads it
		// once the token reply arrives.
		if (!TextUtils.isEmpty(productMark)) {
			getToken();
		} else {
			webView.loadUrl(url);
		}
	}

	/**
	 * 特殊处理展示标题过长的问题
	 * 
	 * 
	 */
	private void adjustLayout(String title) {
		// 计算关闭占用宽度
		Paint paint = new Paint();
		paint.setTextSize(Utils.dp2px(this, 15));
		int tv_close_count = (int) paint.measureText("关闭");
		// 计算长名标题的总体宽度，先取一半标题字符串衡量
		String sub_title = title.substring(0, title.length() / 2);
		paint.setTextSize(Utils.dp2px(this, 20));
		int tv_title_count = (int) paint.measureText(sub_title);
		// 总标题宽度
		int Max_title_layout = tv_close_count + 23 + tv_title_count
				+ Utils.dp2px(this, 64);

		// The relayout anchors the close area right of the back button and the title right of the
		// close area, with 20 dp side margins.
		if (Max_title_layout > Utils.getWindowWidth(this) / 2) {
			// 初始化头布局结构
			LinearLayout ll_common_middle = (LinearLayout) findViewById(R.id.common_middle);
			// 一：左侧关闭布局
			RelativeLayout.LayoutParams app_left_params = (android.widget.RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			app_left_params.addRule(RelativeLayout.RIGHT_OF,
					R.id.common_title_left);
			appLeft.setLayoutParams(app_left_params);
			// 布局2 标题容器
			RelativeLayout.LayoutParams ll_title_params = (android.widget.RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);// 宽高
			ll_title_params.addRule(RelativeLayout.RIGHT_OF, R.id.app_left);
			ll_title_params.setMargins(Utils.dp2px(this, 20), 0,
					Utils.dp2px(this, 20), 0);
			ll_common_middle.setLayoutParams(ll_title_params);
		}
	}

	/**
	 * Runs callAndeduAndroidShareJavascript in the page; nothing is shared unless the page answers
	 * through the bridge.
	 */
	OnClickListener popClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			webView.loadUrl("javascript:callAndeduAndroidShareJavascript()");
		}
	};

	/**
	 * Builds the share popup with this activity as click listener for every target and the dismiss
	 * control, then shows it at the bottom. The background drawable with outside touch enabled
	 * lets a touch outside the popup close it.
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件share_layout.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.share_layout, null, false);
		popupWindow_view.findViewById(R.id.wechat_circle_tv)
				.setOnClickListener(this);
		popupWindow_view.findViewById(R.id.wechat_friend_tv)
				.setOnClickListener(this);
		popupWindow_view.findViewById(R.id.qzone_tv).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.qq_friend_tv).setOnClickListener(
				this);
		popupWindow_view.findViewById(R.id.sina_tv).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.dismiss_window).setOnClickListener(
				this);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 显示PopupWindow
		popupWindow.showAtLocation(shareBtn, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Dropping the reference forces getPopupWindow to build a new popup next time.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 取pepupwindow的实例
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
			LogUtils.d("initPopuptWindow");
		}
	}

	/**
	 * Posts uid and role (only when an account is logged in), productMark, type "2" and the
	 * channel. On success the callback URL is loaded with the token and any stored page parameters
	 * appended.
	 */
	private void getToken() {
		final HashMap<String, String> params = new HashMap<String, String>();
		if (BaseApplication.getInstance().getCurrentAccount() != null) {
			params.put("uid", ""
					+ BaseApplication.getInstance().getCurrentAccount()
							.getUserId());
			params.put("role", ""
					+ BaseApplication.getInstance().getCurrentAccount()
							.getUserType());
		}
		params.put("productMark", productMark);
		params.put("type", "2");
		params.put("channel", BaseApplication.getInstance().getChannel());
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_GET_TOKEN,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A null reply shows the failure panel without dismissing the progress
						// dialog.
						if (response == null) {
							loadingFailed();
							return;
						}
						// A reply that arrives after the activity has started finishing is
						// dropped.
						if (webView == null || isFinishing())
							return;
						int ret = response.optInt("ret");
						if (ret != 0) {
							Toast.makeText(NewHtml5CookieActivity.this, "请求失败",
									Toast.LENGTH_SHORT).show();
							ProgressDialogUtils.dismissProgressBar();
							loadingFailed();
						} else {
							String accToken = response.optString("accesstoken");
							// ownHost switches to the callback URL's host before loading it, so
							// onPageFinished sends the value from Utils.getIMEI to that host's
							// pages.
							ownHost = Uri.parse(response.optString("callbackurl")).getHost();
							// 在web页面上拼接的参数，如有添加在进行跳转添加
							SharedPreferences preferences = getApplicationContext()
									.getSharedPreferences("H5",
											Context.MODE_PRIVATE);
							// This local hides the advParams field: the extra query comes from the
							// "H5Parms" preference, not from the PARAMS extra.
							String advParams = preferences.getString(
									"H5Parms", "");
							if (!TextUtils.isEmpty(advParams)) {
								if (!TextUtils.isEmpty(accToken)) {
									token = accToken;
									webView.loadUrl(response
											.optString("callbackurl")
											+ "?accesstoken="
											+ accToken
											+ "&" + advParams);
								} else {
									webView.loadUrl(response
											.optString("callbackurl") + "?"
											+ advParams);
								}
							} else {
								if (!TextUtils.isEmpty(accToken)) {
									token = accToken;
									webView.loadUrl(response
											.optString("callbackurl") + "?" + "accesstoken="+accToken);
								} else {
									webView.loadUrl(response
											.optString("callbackurl"));
								}
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						StatusUtils.handleError(arg0, NewHtml5CookieActivity.this);
						ProgressDialogUtils.dismissProgressBar();
						loadingFailed();
					}
				});
		// TAG is the class's simple name, the same text as this tag, so onDestroy's
		// cancelPendingRequests matches this request.
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				"NewHtml5CookieActivity");
	}

	/**
	 * Swaps the WebView for the failure panel; tapping its tip runs onClick's retry branch.
	 */
	private void loadingFailed() {
		webView.setVisibility(View.GONE);
		mLoadingFailedLy.setVisibility(View.VISIBLE);
	}

	protected void onResume() {
		webView.onResume();
		// A dialog left open when the activity was hidden is closed when it returns.
		if (commonDialog != null) {
			commonDialog.dismiss();
		}
		super.onResume();
	}

	protected void onPause() {
		// Fullscreen video is closed before pausing, which also asks for portrait orientation
		// again.
		if (islandport && chromeClient != null) {
			chromeClient.onHideCustomView();
		}
		webView.reload();
		webView.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In landscape, back closes fullscreen video; otherwise it opens the exit dialog, and in
		// both cases the key still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(islandport){
				if (chromeClient != null) {
					chromeClient.onHideCustomView();
				}
			}else{
		    	showCommonDialog();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 新浪分享内容
	 * 
	 * @param sina
	 */
	private ShareParams getSinaShareParams(ShareMessage sina) {
		// Both helpers set the share type twice; the last call wins, so the content is shared as a
		// web page.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(sina.getText());
		sp.setTitle(sina.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setTitleUrl(sina.getUrl());
		sp.setImageUrl(sina.getThumbImage());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = ShareSDK.getPlatform("SinaWeibo");
		plat.setPlatformActionListener(this);
		plat.share(sp);

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return sp;
	}

	/**
	 * QQ好友分享内容
	 * 
	 * @param qq
	 */
	private ShareParams getQQShareParams(ShareMessage qq, final int where) {
		// QQ gets the link both as url and as titleUrl.
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(qq.getText());
		sp.setTitle(qq.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setUrl(qq.getUrl());
		sp.setTitleUrl(qq.getUrl());
		sp.setImageUrl(qq.getThumbImage());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
		if (where == 24) {
			plat = ShareSDK.getPlatform(QQ.NAME);
		}
		plat.setPlatformActionListener(this);
		plat.share(sp);

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return sp;
	}

	/**
	 * QQ空间
	 * 
	 * @param qq
	 * @param where
	 * @return
	 */
	private ShareParams getQZoneShareParams(ShareMessage qq, final int where) {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setText(qq.getText());
		sp.setTitle(qq.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setUrl(qq.getUrl());
		sp.setTitleUrl(qq.getUrl());
		sp.setImageUrl(qq.getThumbImage());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
		// Only code 6 picks QZone, which is the code onClick passes for the QZone target.
		if (where == 6) {
			plat = ShareSDK.getPlatform(QZone.NAME);
		}
		plat.setPlatformActionListener(this);
		plat.share(sp);

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return sp;
	}

	/**
	 * 微信分享内容
	 * 
	 * @param wechat
	 * @param where
	 * @return
	 */
	private ShareParams getWeChatShareParams(ShareMessage wechat,
			final int where) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setText(wechat.getText());
		sp.setTitle(wechat.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setUrl(wechat.getUrl());
		sp.setImageUrl(wechat.getThumbImage());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat;
		// Code 22 picks "Wechat", 23 picks "WechatMoments", and any other code picks
		// "WechatFavorite".
		if (where == 22)
			plat = ShareSDK.getPlatform("Wechat");
		else if (where == 23)
			plat = ShareSDK.getPlatform("WechatMoments");
		else
			plat = ShareSDK.getPlatform("WechatFavorite");
		plat.setPlatformActionListener(this);
		plat.share(sp);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return sp;
	}

	/**
	 * 展示dialog
	 */
	private void showCommonDialog() {
		if (!TextUtils.isEmpty(apptitle) && apptitle.equals("微课学习记录")) {
			commonDialog = new CommonDialogwithBtn(this, "", "确认退出" + apptitle
					+ "？", "取消", "确定", true, true, true);
		}else {
			commonDialog = new CommonDialogwithBtn(this, "", "确认退出？", "取消", "确定",
					true, true, true);
		}
		commonDialog.setOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialog != null) {
					commonDialog.dismiss();
				}
				String from = getIntent().getStringExtra("from");
				if (!TextUtils.isEmpty(from) && from.equals("banner_back_notice")
						&& "banner_back".equals(BaseApplication.getInstance().getNoticeShow())) {
					Intent myIntent = new Intent(NewHtml5CookieActivity.this, MainActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(myIntent);
				}
				finish();
			}
		});
		// Cancel only closes the dialog and keeps the page.
		commonDialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialog.isShowing()) {
					commonDialog.dismiss();
				}
			}
		});
		commonDialog.setOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commonDialog.show();
	}

	/**
	 * 供 AndeduAndroidShareJavascriptBridge 调用的js接口，接收分享内容并弹出分享窗口
	 * 
	 * @param burl
	 */
	@JavascriptInterface
	public void andeduAndroidShareInterface(String burl) {
		// Parses the JSON the page sends into shareMsg, then shows the share popup whether or not
		// parsing worked; onClick checks shareMsg when a target is tapped.
		System.out.print(burl);
		LogUtils.d("分享的内容是。。。" + burl);
		try {
			shareMsg = ShareMessage.pareFromJson(new JSONObject(burl));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The page calls this on its bridge thread; the popup belongs to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getPopupWindow();
				popupWindow.showAtLocation(shareBtn, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android calls this only for changes the activity declares it handles itself; a
		// configuration that is neither landscape nor portrait leaves the flag unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			islandport = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			islandport = false;
		}
	}

	/**
	 * 取消回调方法
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		// Outcome codes for handleMessage: 1 success, 2 error with the Throwable, 3 cancel, 4
		// report a failed share to the page.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 成功回调方法
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 错误回调方法
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// An error posts two messages: code 2 with the Throwable for the toast, then code 4 with
		// the platform so the page receives result 0.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);

		Message msg1 = new Message();
		msg1.arg1 = 4;
		msg1.arg2 = action;
		msg1.obj = plat;
		UIHandler.sendMessage(msg1, this);

	}

	/**
	 * Maps a Platform action constant to its name, giving "UNKNOWN" for anything else.
	 */
	public String actionToString(int action) {
		String info;
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			info = "ACTION_AUTHORIZING";
			break;
		case Platform.ACTION_GETTING_FRIEND_LIST:
			info = "ACTION_GETTING_FRIEND_LIST";
			break;
		case Platform.ACTION_FOLLOWING_USER:
			info = "ACTION_FOLLOWING_USER";
			break;
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			info = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case Platform.ACTION_TIMELINE:
			info = "ACTION_TIMELINE";
			break;
		case Platform.ACTION_USER_INFOR:
			info = "ACTION_USER_INFOR";
			break;
		case Platform.ACTION_SHARE:
			info = "ACTION_SHARE";
			break;
		default:
			info = "UNKNOWN";
			break;
		}
		return info;
	}

	/**
	 * Handler方法，进行消息的处理
	 */
	@Override
	public boolean handleMessage(Message ms) {
		Platform plat = null;
		actionToString(ms.arg2);
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		switch (ms.arg1) {
		case 1:
			// 成功回调
			plat = (Platform) ms.obj;
			Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
			String platid = mPrefs.getString("TYPE", "0");
			webView.loadUrl("javascript:andeduAppShareResult('" + platid + "', "
					+ "1" + ")");
			LogUtils.d("platid" + platid);
			break;
		case 2:
			// 失败回调
			String exeDesc = "";
			// Chooses the toast by the exception's simple class name, so both missing-client and
			// timeline-unsupported errors show the same message.
			if ("WechatClientNotExistException".equals(ms.obj.getClass()
					.getSimpleName())) {
				exeDesc = getResources().getString(
						R.string.ssdk_wechat_client_inavailable);
			} else if ("WechatTimelineNotSupportedException".equals(ms.obj
					.getClass().getSimpleName())) {
				exeDesc = getResources().getString(
						R.string.ssdk_wechat_client_inavailable);
			} else {
				exeDesc = getResources().getString(
						R.string.ssdk_oks_share_failed);
			}
			Toast.makeText(this, exeDesc, Toast.LENGTH_LONG).show();
			break;
		case 3:
			// 取消回调
			plat = (Platform) ms.obj;
			String cancelid = mPrefs.getString("TYPE", "0");
			webView.loadUrl("javascript:andeduAppShareResult('" + cancelid
					+ "', " + "0" + ")");
		case 4:
			// 判断是否分享成功
			plat = (Platform) ms.obj;
			String pdid = mPrefs.getString("TYPE", "0");
			webView.loadUrl("javascript:andeduAppShareResult('" + pdid + "',"
					+ "0" + ")");
			break;
		}
		return false;
	}

	/**
	 * Each share target stores its code under "TYPE" (23, 22, 1, 6 or 24) and starts the share. A
	 * null shareMsg returns before the commit at the end, so nothing is written.
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		SharedPreferences.Editor edit = mPrefs.edit();
		switch (v.getId()) {
		// 取得朋友圈的分享实例
		case R.id.wechat_circle_tv:
			if (shareMsg != null) {
				edit.putString("TYPE", "23");
				getWeChatShareParams(shareMsg, 23);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 取得朋友的分享实例
			break;
		case R.id.wechat_friend_tv:
			if (shareMsg != null) {
				edit.putString("TYPE", "22");
				getWeChatShareParams(shareMsg, 22);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		// 取得新浪的分享实例
		case R.id.sina_tv:
			if (shareMsg != null) {
				edit.putString("TYPE", "1");
				getSinaShareParams(shareMsg);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		// 取得空间的分享实例
		case R.id.qzone_tv:
			if (shareMsg != null) {
				edit.putString("TYPE", "6");
				getQZoneShareParams(shareMsg, 6);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		// 取得QQ好友的分享实例
		case R.id.qq_friend_tv:
			if (shareMsg != null) {
				edit.putString("TYPE", "24");
				getQQShareParams(shareMsg, 24);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		// 直接返回窗口popupwindow
		case R.id.dismiss_window:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		// Retry requests the token again and shows the WebView; the panel only returns if that
		// request fails too.
		case R.id.ly_loading_faild_tip:
			getToken();
			webView.setVisibility(View.VISIBLE);
			mLoadingFailedLy.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		edit.commit();
	}
	// 判断是否h5管理支付结果，点击退回到是否点击界面，结果退到app，取消，重新支付
	private String shouldHtmlBackApp="";
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests tagged with the class name are cancelled, so a late token reply cannot
		// load into a destroyed WebView.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		if (webView != null) {
			webView.destroy();
		}
	}

	/**
	 * 同步cookie
	 *
	 * @param context
	 * @param url
	 */
	public void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		LogUtils.d(TextUtils.isEmpty(BaseApplication.getInstance().getLoginCookie()) ? "!!!!cookie is null" : "!!!!cookie is set");
		if (!TextUtils.isEmpty(BaseApplication.getInstance().getLoginCookie())) {
			String[] cookie1=BaseApplication.getInstance().getLoginCookie().split(";");
			if(cookie1!=null){
				for (int i=0;i<cookie1.length;i++){
					cookieManager.setCookie(url, cookie1[i]);
				}
				CookieSyncManager.getInstance().sync();
			}
		}

	}
}
