/*
 * Shows an HTML page in a WebView and links it to the native app. Most addresses load directly; an
 * address ending in "/educloud/flux/index" first POSTs for an access token and then loads the
 * callback address that the server returns. Links the page follows pass through
 * shouldOverrideUrlLoading, where custom schemes can show or hide the share button, start a share,
 * or set shouldHtmlBackApp for the title-bar back button. A share starts when the page sends JSON
 * to andeduAndroidShareInterface. The parsed message is kept in shareMsg, the popup's buttons
 * record a platform code under "TYPE" in the default SharedPreferences, and the share callbacks
 * reach handleMessage, which reports the result to the page with that code. Full-screen video is
 * moved into videoview by the chrome client, and islandport, set in onConfigurationChanged,
 * decides whether pause and the back key hide it.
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
 * Implements PlatformActionListener to receive share outcomes, Handler.Callback to handle them
 * through UIHandler, and OnClickListener for the share popup's rows and the loading-failed tip.
 */
public class Html5CookieActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback, View.OnClickListener {
    /**
     * Also tags the token request in the Volley queue, so onDestroy can cancel it by this tag.
     */
    private static final String TAG = Html5CookieActivity.class.getSimpleName();
	/**
	 * Intent extra keys; the static start helpers write them and onCreate reads them, so both
	 * sides must use the same keys.
	 */
	private static final String URL = "URL";
	private static final String KEY_TITLE = "title";
	private static final String SHOWTITLE = "showtitle";
	private WebView webView;
	/**
	 * Holds the full-screen view that chromeClient moves out of the page; it is hidden whenever no
	 * custom view is shown.
	 */
	FrameLayout videoview;
	String url;
	/** The host of the page that the app opened here: url's, or the token reply's callback's. */
	private String ownHost;
	/**
	 * Holds the access token from a successful token reply; it stays empty until a non-empty token
	 * arrives.
	 */
	String token = "";
	/**
	 * Kept in a field so that onPause and onKeyDown can call its onHideCustomView.
	 */
	private WebChromeClient chromeClient;
	private LinearLayout appLeft;
	private TextView appClose;
	/**
	 * True while onConfigurationChanged last reported landscape. onShowCustomView goes full screen
	 * only when this is false, and onPause and onKeyDown hide the custom view only when it is
	 * true.
	 */
	private boolean islandport = false;
	int tag = 0;
	private Button shareBtn;
	/**
	 * The latest exit-confirmation dialog; onResume dismisses it if one is still open.
	 */
	private CommonDialogwithBtn commonDialog;
	private RelativeLayout mLoadingFailedLy;
	private LinearLayout mLoadingFailedTip;
	/** 此变量决定返回键的最后行为 */
	private String shouldHtmlBackApp = "";

	/**
	 * Starts without SHOWTITLE, which onCreate then reads as false, so the title becomes
	 * KEY_TITLE's value or the fixed fallback.
	 */
	public static void startActivity(final Context context, String url) {
		Intent intent = new Intent(context, Html5CookieActivity.class);
		intent.putExtra(URL, url);
		context.startActivity(intent);
	}

	/**
	 * With showtitle true, onCreate sets no fixed title and onReceivedTitle copies each page's
	 * title into the activity title.
	 */
	public static void startActivity(final Context context, String url,
			Boolean showtitle) {
		Intent intent = new Intent(context, Html5CookieActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(SHOWTITLE, showtitle);
		context.startActivity(intent);
	}

	/**
	 * The page keeps apptitle as a fixed title; an empty apptitle falls back to the default text
	 * in onCreate.
	 */
	public static void startActivity(final Context context, String url,
			String apptitle) {
		Intent intent = new Intent(context, Html5CookieActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(KEY_TITLE, apptitle);
		context.startActivity(intent);
	}

	/**
	 * Same extras as the titled variant, but launched from an Activity for a result under
	 * requestCode.
	 */
	public static void startActivityForResult(final Activity context,
			String url, String apptitle, int requestCode) {
		Intent intent = new Intent(context, Html5CookieActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(KEY_TITLE, apptitle);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * The share popup; it stays null until the first share request, and onTouchEvent sets it back
	 * to null after dismissing it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Boxed, but onCreate assigns it from getBooleanExtra with a false default, so it is set
	 * before any client reads it.
	 */
	private Boolean showtitle;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		// This progress dialog is dismissed by onPageFinished, or by the failure branches of
		// getToken.
		ProgressDialogUtils.showProgressDialog("加载中", this);

		ShareSDK.initSDK(this);

		url = getIntent().getStringExtra(URL);
		// The initial host comes from the launch address; getToken replaces it with the callback's
		// host when a token reply arrives.
		ownHost = url == null ? null : Uri.parse(url).getHost();
		LogUtils.d("url=      " + url);

		showtitle = getIntent().getBooleanExtra(SHOWTITLE, false);
		if (!showtitle) {
			String appName = getIntent().getStringExtra(KEY_TITLE);
			if (!TextUtils.isEmpty(appName)) {
				setTitle(appName);
			} else {
				setTitle("家校圈");
			}
		}
		getIntent().getStringExtra("from");
		appLeft = (LinearLayout) findViewById(R.id.app_left);
		appLeft.setVisibility(View.VISIBLE);
		appClose = (TextView) findViewById(R.id.app_close);
		mLoadingFailedLy = (RelativeLayout) findViewById(R.id.ly_loading_faild);
		mLoadingFailedTip = (LinearLayout) findViewById(R.id.ly_loading_faild_tip);
		mLoadingFailedTip.setOnClickListener(this);
		shareBtn = (Button) findViewById(R.id.common_title_right_btn_share);
		shareBtn.setOnClickListener(popClick);
		webView = (WebView) findViewById(R.id.webView);

		// 设置开启地理位置信息服务
		WebSettings webSettings = webView.getSettings();
		// 开启DatabaseStorage API
		webSettings.setDatabaseEnabled(true);
		// 设置数据库路径
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 开启Geolocation服务
		webSettings.setGeolocationEnabled(true);
		// 设置Geolocation数据库路径
		webSettings.setGeolocationDatabasePath(dir);
		// 开启DOM storage
		webSettings.setDomStorageEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			// 配置权限
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location access to the requesting origin at once; the final false means
				// the grant is not retained past this request.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

		videoview = (FrameLayout) findViewById(R.id.video_view);
		// myView and myCallback track the single custom view now shown; myView being non-null
		// means full screen is active.
		chromeClient = new WebChromeClient() {
			private View myView = null;
			private CustomViewCallback myCallback = null;

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Acts only when not already landscape: it forces landscape, hides the WebView and
				// moves the player's view into videoview. A second view while one is shown is
				// turned away through its own callback. In landscape the request is ignored and
				// nothing is attached.
				if (!islandport) {
					// 横屏并隐藏掉当前的webView
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					webView.setVisibility(View.GONE);
					// 如果自定义视图中已经存在一个view，隐藏新增的view。
					if (myView != null) {
						callback.onCustomViewHidden();
					} else {
						videoview.addView(view);
						myView = view;
						myCallback = callback;
						videoview.setVisibility(View.VISIBLE);
					}
				}
			};

			@Override
			public void onHideCustomView() {
				// Because of the myView check, extra calls from onPause or onKeyDown when nothing
				// is shown do nothing.
				if (myView != null) {
					// Undoes onShowCustomView in reverse: back to portrait, detach and hide, show
					// the WebView, tell the page through the saved callback, then clear myView so
					// the next show is accepted.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					// 隐藏自定义布局中的视图
					myView.setVisibility(View.GONE);
					videoview.removeView(myView);
					// 隐藏自定义布局
					videoview.setVisibility(View.GONE);
					// 恢复原来的视图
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

		WebSettings setting = webView.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);

		// 添加播放器支持全屏的辅助类
		// 为了在页面里面有一些其他的本地化的方法，就是js和java的交互
		// Below 4.2 a page could reach any method of this object by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(this, "AndeduAndroidShareJavascriptBridge");
		}
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String murl) {
				shouldHtmlBackApp = "0";
				LogUtils.d("murl === " + murl);
				Uri uri = Uri.parse(murl);
				LogUtils.d("==========================" + uri);
				// Returning false leaves mailto:, geo: and tel: to the WebView. contains() matches
				// these texts anywhere in the address, not only as the scheme.
				if (murl == null || murl.contains("mailto:")
						|| murl.contains("geo:") || murl.contains("tel:")) {
					return false;
				}
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if (murl.startsWith("sinaweibo://browser?url=")) {
					// 支持新浪的scheme: the page opens the address the link carries
					view.loadUrl(murl.replace("sinaweibo://browser?url=", ""));
					return true;
				} else if ("andeduprivateapi".equals(scheme)) {
					// app的特殊情况
					if ("shouldShowAppShareBtn".equals(host)) {
						String shouldShowAppShareBtn = uri
								.getQueryParameter("value");
						LogUtils.v(shouldShowAppShareBtn);
						// "value":"0"//0:为不显示分享按钮 1:为显示分享按钮
						if ("1".equals(shouldShowAppShareBtn)) {
							shareBtn.setVisibility(View.VISIBLE);
						} else {
							shareBtn.setVisibility(View.GONE);
						}
					} else if ("share".equals(host)) {
						shareBtn.performClick();
					}
				} else if ("andedupayapi".equals(scheme)) {
					// app的特殊情况
					if ("shouldHtmlBackApp".equals(host)) {
						// 记录返回键是否直接关闭界面
						shouldHtmlBackApp = "" + uri.getQueryParameter("value");
					}
				} else {
					view.loadUrl(murl);
					return true;
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String murl) {
				// Dismissed on every finished page, including redirects and pages inside frames,
				// so only the first call has an effect.
				ProgressDialogUtils.dismissProgressBar();
				super.onPageFinished(view, murl);
				// The device id goes only to pages on the host of the page that the app opened.
				if (TextUtils.equals(Uri.parse(murl).getHost(), ownHost)) {
					webView.loadUrl("javascript:getAndeduAppUDID('"
							+ Utils.getIMEI(Html5CookieActivity.this) + "')");
				}
			}
		});

		// The WebView fetches no downloads itself; each download address goes out as an
		// ACTION_VIEW intent to whatever app handles it.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Close leaves the page whatever its web history. With "from" set to "banner_back_notice"
		// and the app's notice flag "banner_back", it returns to MainActivity; with
		// "banner_back_notice_null" it goes to LoginActivity; otherwise it just finishes.
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and removes the
		// activities above it.
		appClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 通知过来的,不知道有没有关于首页的界面,需要回去
				String from = getIntent().getStringExtra("from");
				if (!TextUtils.isEmpty(from)) {
					if (from.equals("banner_back_notice")
							&& "banner_back".equals(BaseApplication
									.getInstance().getNoticeShow())) {
						Intent resultIntent = new Intent(
								Html5CookieActivity.this, MainActivity.class);
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(resultIntent);
						finish();
					} else if (from.equals("banner_back_notice_null")) {
						Intent intent = new Intent(Html5CookieActivity.this,
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		// Title-bar back first walks back through the web history and leaves only when there is
		// none, going to the same targets as the close button.
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String from = getIntent().getStringExtra("from");
					if (!TextUtils.isEmpty(from)) {
						if (from.equals("banner_back_notice")
								&& "banner_back".equals(BaseApplication
										.getInstance().getNoticeShow())) {
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								Intent resultIntent = new Intent(
										Html5CookieActivity.this,
										MainActivity.class);
								resultIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
										.addFlags(
												Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(resultIntent);
								finish();
							}
						} else if (from.equals("banner_back_notice_null")) {
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								Intent intent = new Intent(
										Html5CookieActivity.this,
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
										.addFlags(
												Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								finish();
							}
						} else if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					} else {
						// shouldHtmlBackApp 这个值为1，则退出，否则不理会
						if ("1".equals(shouldHtmlBackApp)) {
							finish();
						}

						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				}
			});
		}
		// For the flux address, the page loads only after getToken's reply, at the callback
		// address; any other address loads directly.
		if (!TextUtils.isEmpty(url)
				&& url.endsWith("/educloud/flux/index")) {
			getToken();
		} else {
			webView.loadUrl(url);
		}
	}

	/**
	 * Only asks the page to run callAndeduAndroidShareJavascript. The popup opens only when the
	 * page answers through andeduAndroidShareInterface.
	 */
	View.OnClickListener popClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			webView.loadUrl("javascript:callAndeduAndroidShareJavascript()");
		}
	};

	/**
	 * Each share row and dismiss_window report to this activity's onClick. Focusable, a background
	 * drawable and outside-touchable together let a tap outside the popup close it.
	 */
	protected void initPopuptWindow() {
		View view = getLayoutInflater()
				.inflate(R.layout.share_layout, null, false);

		view.findViewById(R.id.wechat_circle_tv).setOnClickListener(this);
		view.findViewById(R.id.wechat_friend_tv).setOnClickListener(this);
		view.findViewById(R.id.qzone_tv).setOnClickListener(this);
		view.findViewById(R.id.qq_friend_tv).setOnClickListener(this);
		view.findViewById(R.id.sina_tv).setOnClickListener(this);
		view.findViewById(R.id.dismiss_window).setOnClickListener(this);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.showAtLocation(shareBtn, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the popup and drops the object, so the next
		// share request builds a new one.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	};

	/**
	 * Dismisses an existing popup but keeps the object for reuse, or builds and shows a new one
	 * when none exists; the caller then shows it at the bottom.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
			LogUtils.d("initPopuptWindow");
		}
	}

	@SuppressWarnings("static-access")
	private void getToken() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (BaseApplication.getInstance().getCurrentAccount() != null) {
			params.put("uid", ""
					+ BaseApplication.getInstance().getCurrentAccount()
							.getUserId());
		}
		if(!TextUtils.isEmpty(url) && url.endsWith("/educloud/flux/index")){
			params.put("productMark", "flux");
		} else {
			params.put("productMark", "yxhd");
		}
		params.put("type", "2");
		if (BaseApplication.getInstance().getCurrentAccount() != null) {
			params.put("role", ""
					+ BaseApplication.getInstance().getCurrentAccount()
							.getUserType());
		}
		params.put("channel", BaseApplication.getInstance().getChannel());
		
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER
				+ "/" + Consts.SERVER_GET_TOKEN, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							loadingFailed();
						} else {
							// Drops a reply that arrives after the activity has begun finishing,
							// since the WebView is no longer in use.
							if (webView == null
									|| Html5CookieActivity.this.isFinishing()) {
								return;
							}
							if (response.optInt("ret") == 0) {
								String accessToken = response
										.optString("accesstoken");
								// Switching ownHost before the load makes onPageFinished send the
								// device id to pages on the callback's host, not the launch
								// address's host.
								ownHost = Uri.parse(response.optString("callbackurl")).getHost();
								if (!TextUtils.isEmpty(accessToken)) {
									token = accessToken;
									webView.loadUrl(response
											.optString("callbackurl")
											+ "?accesstoken=" + accessToken);
								} else {
									webView.loadUrl(response
											.optString("callbackurl"));
								}
							} else {
								// A non-zero ret shows a toast, stops the progress dialog and
								// shows the failure layout; the tip in that layout retries through
								// onClick.
								Toast.makeText(Html5CookieActivity.this,
										"请求失败", 2000).show();
								ProgressDialogUtils.dismissProgressBar();
								loadingFailed();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors take the same failure path, after StatusUtils
						// handles the error.
						StatusUtils.handleError(error, Html5CookieActivity.this);
						ProgressDialogUtils.dismissProgressBar();
						loadingFailed();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				TAG);
	}
	
	/**
	 * onClick's ly_loading_faild_tip case undoes this: it makes the WebView visible again and
	 * calls getToken.
	 */
	private void loadingFailed() {
		webView.setVisibility(View.GONE);
		mLoadingFailedLy.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// 恢复webview
		webView.onResume();
		if (commonDialog != null) {
			commonDialog.dismiss();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Leaves full screen when in landscape, then reloads the page and pauses the WebView, so
		// the page is reloaded on every pause.
		if (islandport) {
			if (chromeClient != null) {
				chromeClient.onHideCustomView();
			}
		}
		webView.reload();
		// 暂停webview网页
		webView.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In landscape, back hides the video view. Otherwise it opens the exit confirmation.
			// Either way the key is then passed to super.onKeyDown.
			if (islandport) {
				if (chromeClient != null) {
					chromeClient.onHideCustomView();
				}
			} else {
				showCommonDialog();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The last share content parsed from the page; it is null until JSON parses. A later parse
	 * failure keeps the previous message, and onClick refuses to share while this is null.
	 */
	private ShareMessage shareMsg;

	/**
	 * Besides building the parameters, this starts the share at once and closes the popup. The
	 * second setShareType call overrides the first, so SHARE_WEBPAGE is the type sent.
	 */
	private Platform.ShareParams getSinaShareParams(ShareMessage sina) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(sina.getText());
		sp.setTitle(sina.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setTitleUrl(sina.getUrl()); // 标题的超链接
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
	 * onClick passes 24, which selects the QQ platform; the result is reported later through the
	 * listener set here.
	 */
	private Platform.ShareParams getQQShareParams(ShareMessage qq, int where) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(qq.getText());
		sp.setTitle(qq.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setUrl(qq.getUrl());
		sp.setTitleUrl(qq.getUrl()); // 标题的超链接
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
	 * onClick passes 6, which selects QZone; the title link and the url both use the message's
	 * url.
	 */
	private Platform.ShareParams getQZoneShareParams(ShareMessage qq, int where) {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setText(qq.getText());
		sp.setTitle(qq.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setUrl(qq.getUrl());
		sp.setTitleUrl(qq.getUrl()); // 标题的超链接
		sp.setImageUrl(qq.getThumbImage());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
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
	 * 22 selects the Wechat friend platform and 23 the moments platform; any other value selects
	 * favorites. onClick stores the same code as TYPE.
	 */
	private Platform.ShareParams getWeChatShareParams(ShareMessage wechat, int where) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setText(wechat.getText());
		sp.setTitle(wechat.getTitle());
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setUrl(wechat.getUrl());
		
		sp.setImageUrl(wechat.getThumbImage());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		
		Platform plat;
		if (where == 22) {
			plat = ShareSDK.getPlatform("Wechat"); // 微信好友
		} else if (where == 23) {
			plat = ShareSDK.getPlatform("WechatMoments"); // 分享到朋友圈
		} else {
			plat = ShareSDK.getPlatform("WechatFavorite"); // 微信收藏
		}

		plat.setPlatformActionListener(this); // 设置分享事件回调
		plat.share(sp);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return sp;
	}

	/**
	 * Each call builds a new dialog and replaces the field. OK closes the dialog and then sends
	 * the user to the same "from"-based targets as the close button; cancel only closes it.
	 */
	private void showCommonDialog() {
		commonDialog = new CommonDialogwithBtn(Html5CookieActivity.this, "",
				"确认退出？", "取消", "确定", true, true, true);
		commonDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonDialog != null) {
					commonDialog.dismiss();
				}

				// 通知过来的,不知道有没有关于首页的界面,需要回去
				String from = getIntent().getStringExtra("from");
				if (!TextUtils.isEmpty(from)) {
					if (from.equals("banner_back_notice")
							&& "banner_back".equals(BaseApplication
									.getInstance().getNoticeShow())) {
						Intent resultIntent = new Intent(
								Html5CookieActivity.this, MainActivity.class);
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(resultIntent);
						finish();
					} else if (from.equals("banner_back_notice_null")) {
						Intent intent = new Intent(Html5CookieActivity.this,
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		commonDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonDialog.isShowing()) {
					commonDialog.dismiss();
				}
			}
		});
		commonDialog.show();
	}

	@JavascriptInterface
	public void andeduAndroidShareInterface(String jsonStr) {
		System.out.print(jsonStr);
		LogUtils.d("分享的内容是。。。"+jsonStr);
		try {
			shareMsg = ShareMessage.pareFromJson(new JSONObject(jsonStr));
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
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			islandport = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			islandport = false;
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 分享成功调用
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 分享失败调用
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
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

	// 把分享动作转成名称
	public String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		default: {
			return "UNKNOWN";
		}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		actionToString(msg.arg2);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		switch (msg.arg1) {
		/** 成功的事件触发 */
		case 1: {
			Platform obj = (Platform) msg.obj;
			Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
			String platid = preferences.getString("TYPE", "0");
			webView.loadUrl("javascript:andeduAppShareResult('" + platid + "', 1)");
		}
			break;
		/** 失败的事件触发 */
		case 2: {
			String text = "";
			// Matches the exception by its simple class name. Both named Wechat exceptions show
			// the client-unavailable text; any other exception shows the generic failure text.
			if ("WechatClientNotExistException".equals(msg.obj.getClass()
					.getSimpleName())) {
				text = getResources()
						.getString(R.string.ssdk_wechat_client_inavailable);
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj
					.getClass().getSimpleName())) {
				text = getResources()
						.getString(R.string.ssdk_wechat_client_inavailable);
			} else {
				text = getResources().getString(R.string.share_failed);
			}
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
			break;
		/** 取消的事件触发 */
		case 3: {
			Platform obj = (Platform) msg.obj;
			String platid = preferences.getString("TYPE", "0");
			webView.loadUrl("javascript:andeduAppShareResult('" + platid + "', 0)");
		}
		/** 失败后通知页面 */
		case 4: {
			Platform obj = (Platform) msg.obj;
			String platid = preferences.getString("TYPE", "0");
			webView.loadUrl("javascript:andeduAppShareResult('" + platid
					+ "',0)");
		}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edt = preferences.edit();

		switch (v.getId()) {
		case R.id.wechat_circle_tv:
			if (shareMsg == null) {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}

			edt.putString("TYPE", "23");
			getWeChatShareParams(shareMsg, 23);

			break;
		case R.id.wechat_friend_tv:
			if (shareMsg == null) {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}

			edt.putString("TYPE", "22");
			getWeChatShareParams(shareMsg, 22);
			break;

		case R.id.sina_tv:
			if (shareMsg == null) {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}

			edt.putString("TYPE", "1");
			getSinaShareParams(shareMsg);
			break;

		case R.id.qzone_tv:
			if (shareMsg == null) {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}

			edt.putString("TYPE", "6");
			getQZoneShareParams(shareMsg, 6);
			break;
		case R.id.qq_friend_tv:
			if (shareMsg == null) {
				Toast.makeText(this,
						getResources().getString(R.string.share_content_null),
						Toast.LENGTH_SHORT).show();
				return;
			}

			edt.putString("TYPE", "24");
			getQQShareParams(shareMsg, 24);
			break;

		case R.id.dismiss_window:
			if (popupWindow != null)
				popupWindow.dismiss();
			break;
		case R.id.ly_loading_faild_tip:
			// The retry calls getToken whatever the launch address was and shows the WebView again
			// before the reply arrives.
			getToken();
			webView.setVisibility(View.VISIBLE);
			mLoadingFailedLy.setVisibility(View.GONE);
			break;

		}
		edt.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests tagged TAG before destroying the WebView that their listeners
		// would load into.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		if (webView != null) {
			webView.destroy();
		}
	}

    @SuppressWarnings("deprecation")
    public void synCookies(Context context, String url) {  
        CookieSyncManager.createInstance(context);  
        CookieManager cookieManager = CookieManager.getInstance();//创建cookie管理  
        cookieManager.setAcceptCookie(true);  
        LogUtils.d(TextUtils.isEmpty(BaseApplication.getInstance().getLoginCookie())?"!!!!cookie is null":"!!!!cookie == " + BaseApplication.getInstance().getLoginCookie()); 
        if(!TextUtils.isEmpty(BaseApplication.getInstance().getLoginCookie())){
            String[] cookie1=BaseApplication.getInstance().getLoginCookie().split(";");  
            // 保存新cookie  
            if(cookie1!=null){  
                for(int i=0; i< cookie1.length; i++){  
                    cookieManager.setCookie(url, cookie1[i]);//保存新的cookie  
                }  
                CookieSyncManager.getInstance().sync();//同步cookie  
            }  
        }
    }  
}
