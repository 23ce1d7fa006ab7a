/*
 * Hosts a web page in a WebView with JavaScript enabled, adding a title bar, fullscreen video
 * support and a retry path that fetches an access token before reloading. The static launchers put
 * the URL and an optional title or title-mode flag into the intent; onCreate reads them,
 * configures the WebView and loads the URL. The custom WebChromeClient moves HTML5 fullscreen
 * video into videoview and requests landscape. onConfigurationChanged records the orientation in
 * islandport, which decides whether fullscreen may start and whether onPause must end it. When the
 * failure tip is tapped, getToken posts account details and loads the callback URL that comes
 * back.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.util.HashMap;

import org.json.JSONObject;

public class Html5AdvActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = Html5AdvActivity.class.getSimpleName();

	/**
	 * These intent extra keys are shared by the launchers and onCreate; URL and title hold
	 * strings, while showtitle and addcookie hold booleans.
	 */
	private static final String URL = "URL";
	private static final String KEY_TITLE = "title";
	private static final String ADD_COOKIE = "addcookie";
	private static final String SHOWTITLE = "showtitle";

	private WebView webView;
	private RelativeLayout mLoadingFailedLy;
	private LinearLayout mLoadingFailedTip;
	private Boolean showtitle;
	String url;
	private String appName;
	FrameLayout videoview;
	private WebChromeClient chromeClient;
	private boolean islandport = false;
	int tag = 0;

	private CommonDialogwithBtn commonDialog;

	public static void startActivity(Context context, String str_url) {
		Intent intent = new Intent(context, Html5AdvActivity.class);
		intent.putExtra(URL, str_url);
		context.startActivity(intent);
	}

	/**
	 * When showtitle is true, the bar title follows the page's own title instead of a fixed one.
	 */
	public static void startActivity(Context context, String str_url,
			Boolean showtitle) {
		Intent intent = new Intent(context, Html5AdvActivity.class);
		intent.putExtra(URL, str_url);
		intent.putExtra(SHOWTITLE, showtitle);
		context.startActivity(intent);
	}

	/**
	 * Puts the same extras as the launcher above and starts the activity the same way.
	 */
	public static void startActivityForResult(Context context, String str_url,
			Boolean showtitle) {
		Intent intent = new Intent(context, Html5AdvActivity.class);
		intent.putExtra(URL, str_url);
		intent.putExtra(SHOWTITLE, showtitle);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, String str_url,
			String apptitle) {
		Intent intent = new Intent(context, Html5AdvActivity.class);
		intent.putExtra(URL, str_url);
		intent.putExtra(KEY_TITLE, apptitle);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, String str_url,
			String apptitle, Boolean addcookie) {
		Intent intent = new Intent(context, Html5AdvActivity.class);
		intent.putExtra(URL, str_url);
		intent.putExtra(KEY_TITLE, apptitle);
		intent.putExtra(ADD_COOKIE, addcookie);
		context.startActivity(intent);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled",
			"NewApi" })
	@JavascriptInterface
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		url = getIntent().getStringExtra(URL);
		// An absent extra counts as false, so the fixed-title path below is the default.
		showtitle = getIntent().getBooleanExtra(SHOWTITLE, false);
		if (!showtitle) {
			appName = getIntent().getStringExtra(KEY_TITLE);
			if (!TextUtils.isEmpty(appName)) {
				setTitle(appName);
			} else {
				setTitle("家校圈");
			}
		}
		webView = (WebView) findViewById(R.id.webView);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		mLoadingFailedLy = (RelativeLayout) findViewById(R.id.ly_loading_faild);
		mLoadingFailedTip = (LinearLayout) findViewById(R.id.ly_loading_faild_tip);
		mLoadingFailedTip.setOnClickListener(this);
		chromeClient = new WebChromeClient() {
			// The fullscreen video view and its callback are kept so that onHideCustomView can
			// remove the view and tell the WebView it has gone.
			private View myView = null;
			private WebChromeClient.CustomViewCallback myCallback = null;

			// 视频播放相关的方法
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				// Fullscreen is entered only from portrait, and the request is ignored in
				// landscape. The requested orientation value 0 is the landscape constant, and the
				// 1 below is portrait.
				if (!islandport) {
					setRequestedOrientation(0);
					webView.setVisibility(View.GONE);
					// If a custom view is already showing, the new one is declined at once through
					// its callback instead of being stacked in videoview.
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
				// The guard makes repeated hide calls, such as the one from onPause, do nothing
				// when no video is fullscreen.
				if (myView != null) {
					setRequestedOrientation(1);
					myView.setVisibility(View.GONE);
					videoview.removeView(myView);
					videoview.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					myCallback.onCustomViewHidden();
					myView = null;
				}
				return;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces the bar text only in showtitle mode; otherwise the title
				// set in onCreate stays.
				if (showtitle)
					setTitle(title);
			}
		};

		WebSettings setting = webView.getSettings();
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// Pages are always fetched from the network, never from the HTTP cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String murl) {
				LogUtils.d(murl);
				view.loadUrl(murl);
				url = murl;
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String murl) {
				super.onPageFinished(view, murl);
			}
		});
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title bar back button walks back through the page history first and
					// closes the screen only when there is nothing left to go back to.
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			});
		}

	}

	private void loadingFailed() {
		webView.setVisibility(View.GONE);
		mLoadingFailedLy.setVisibility(View.VISIBLE);
	}

	private void getToken() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid",
				BaseApplication.getInstance().getCurrentAccount().getUserId()
						+ "");
		// The product mark depends on how the current URL ends, and a URL ending in neither suffix
		// sends no productMark at all.
		if (url.endsWith("interface/study/index/11")) {
			params.put("productMark", "xdfmsyk");
		}
		if (url.endsWith("interface/study/index/12")) {
			params.put("productMark", "xdfkdjj");
		}
		params.put("type", "2");
		params.put("role",
				BaseApplication.getInstance().getCurrentAccount().getUserType()
						+ "");
		params.put("channel", "000002");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.LOGIN_SERVER + "/" + Consts.SERVER_GET_TOKEN,
				Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response.optInt("ret") == 0) {
							String accesstoken = response
									.optString("accesstoken");
							// A non-empty token is appended as a query string, so a callbackurl P
							// with token T loads P?accesstoken=T; with no token, P loads as it is.
							if (!TextUtils.isEmpty(accesstoken))
								webView.loadUrl(response
										.optString("callbackurl")
										+ "?accesstoken=" + accesstoken);
							else {
								webView.loadUrl(response
										.optString("callbackurl"));
							}
						} else {
							// A non-zero ret hides the web view behind the failure layout, so the
							// user can tap to retry.
							Toast.makeText(Html5AdvActivity.this, "请求失败", 2000)
									.show();
							ProgressDialogUtils.dismissProgressBar();
							loadingFailed();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, Html5AdvActivity.this);
						ProgressDialogUtils.dismissProgressBar();
						loadingFailed();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest,
				"StudyHtmlResFragment.this.getActivity()");
	}

	@Override
	protected void onResume() {
		webView.onResume();
		// Closes any exit confirmation that was left open when the screen paused.
		if (commonDialog != null) {
			commonDialog.dismiss();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Ends fullscreen video before pausing if the device is in landscape.
		if (islandport && chromeClient != null) {
			chromeClient.onHideCustomView();
		}
		// The page reloads on every pause, so in-page state is not kept when the user returns.
		webView.reload();
		webView.onPause();
		super.onPause();
	}

	// 弹出确认对话框
	private void showCommonDialog() {
		commonDialog = new CommonDialogwithBtn(this, "", "确认退出？", "取消", "确定",
				true, true, true);
		commonDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialog != null) {
					commonDialog.dismiss();
				}
				finish();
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android delivers this only for changes the activity declares it handles itself, and
		// orientation values other than these two leave islandport unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			islandport = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			islandport = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_loading_faild_tip:
			// getToken is asynchronous, so the WebView is shown again at once; if the token
			// request fails, loadingFailed swaps the views back.
			getToken();
			// 刷新...
			webView.setVisibility(View.VISIBLE);
			mLoadingFailedLy.setVisibility(View.GONE);
			break;
		}
	}
}
