/*
 * Hosts a web application inside a WebView. startActivity builds an authorization address that
 * carries the page address and an encoded token string, and onCreate loads it after checking that
 * it starts with "http". On the first finished page, its text goes back through the local_obj
 * bridge to showSource, which reads it as JSON and opens a dialog for the "unauthorized" or
 * "invalid_grant" errors. Full-screen video is moved into the video_view frame in landscape. The
 * islandport flag, set by onConfigurationChanged, decides whether back hides the video or asks to
 * leave. File inputs keep the page's callback in mUploadMessage until onActivityResult answers it.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the KEY_TITLE and KEY_URL extras that startActivity puts in, plus an optional "from" extra
 * that changes where leaving goes.
 */
public class HtmlAppActivity extends BaseActivity {
	private static final String TAG = HtmlAppActivity.class.getSimpleName();

	/**
	 * Request code for choosers opened by the page's file inputs; onActivityResult answers
	 * mUploadMessage only for this code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Request code for the chooser that page script starts through openFile.
	 */
	private static final int KITKAT_RESULTCODE = 2;
	/**
	 * Callback of the file input that is waiting. It is set when a chooser opens and cleared when
	 * its result is delivered, and while it is set onPause does not reload the page.
	 */
	ValueCallback<Uri> mUploadMessage;

	private WebView mWebView;
	/**
	 * Holds the full-screen video view while the web view is hidden.
	 */
	FrameLayout videoview;
	private CommonDialogwithBtn commonDialog;
	private CommonDialogwithBtn dialog;
	private LinearLayout title_left;
	
	/**
	 * True until the first page finishes or showSource receives text. Only while it is true do
	 * page starts show the progress dialog and a finished page run the error check.
	 */
	Boolean firstLoad =true;
	private String appName;
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "key_url";
	
	private WebChromeClient chromeClient;
	
	/**
	 * Joins the access token, the current time and a random integer with commas, e.g.
	 * "tok,<time>,42", encodes that with Des3, and sends it with the client id and redirect
	 * address to oauth/authorize. Throws IllegalStateException when no access token is stored,
	 * before any intent is started.
	 */
	public static void startActivity(Context context, String url, String id,
			String title) {
		Intent intent = new Intent(context, HtmlAppActivity.class);
		intent.putExtra(KEY_TITLE, title);
		StringBuilder sb = new StringBuilder();

		String xxtAccessToken = BaseApplication.getInstance()
				.getXxtAccessToken();
		if (TextUtils.isEmpty(xxtAccessToken)) {
			throw new IllegalStateException(
					"need an accessToken, but now is null");
		}
		sb.append(xxtAccessToken);
		sb.append(",");
		sb.append(Utilities.formatNow(null));
		sb.append(",");
		sb.append(Utilities.randomInt());
		String Desxxtlogintoken = "";
		try {
			// If encoding fails, the extend parameter is sent empty and the launch goes on.
			Desxxtlogintoken = Des3.encode(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The redirect address and the encoded token are URL-encoded so their own characters
		// cannot split the query; id is appended as given.
		String requestUrl = Consts.WEB_APPLICATION_HOST + "oauth/authorize?"
				+ "client_id=" + id + "&redirect_uri="
				+ URLEncoder.encode(url) + "&response_type=code&extend="
				+ URLEncoder.encode(Desxxtlogintoken);
		intent.putExtra(KEY_URL, requestUrl);
		context.startActivity(intent);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_webview);
		appName = getIntent().getStringExtra(KEY_TITLE);
		String H5url = getIntent().getStringExtra(KEY_URL);
		// A missing or empty title falls back to a fixed default, which the exit prompt also
		// shows.
		appName = TextUtils.isEmpty(appName) ? "应用详情" : appName;
		setTitle(appName);
		title_left= (LinearLayout) findViewById(R.id.app_left);
		title_left.setVisibility(View.VISIBLE);
		// The app_left control asks for confirmation instead of leaving at once.
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommonDialog();
			}
		});
		// The title back button steps back through page history first. With no history left it
		// leaves, going to MainActivity when launched from a notice while the h5_app_back setting
		// holds, and otherwise just finishing.
		if (common_title_left != null) {
			common_title_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String type = getIntent().getStringExtra("from");
					if (!TextUtils.isEmpty(type)
							&& type.equals("h5_app_back_notice")
							&& "h5_app_back"
									.equals(BaseApplication.getInstance()
											.getNoticeShow())) {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward
							// and removes the activities above it, instead of stacking a new one.
							Intent intent = new Intent(HtmlAppActivity.this,
									MainActivity.class);
							intent.addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
					} else {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							finish();
						}
					}
				}
			});
		}

		// Only addresses that start with http are loaded; anything else, null included, shows a
		// toast and closes.
		if (H5url != null && H5url.startsWith("http")) {
			
			 String des3Url = getIntent().getStringExtra("from");
			 
			   videoview = (FrameLayout) findViewById(R.id.video_view);
				mWebView = (WebView) findViewById(R.id.webView);
				LogUtils.w("H5url: "+H5url);
				WebSettings setting = mWebView.getSettings();
				// Zoom controls are turned on only for the one app with this exact title.
				if (!TextUtils.isEmpty(appName) && appName.equals("名校资源")) {
					setting.setBuiltInZoomControls(true);
				} else {
					setting.setBuiltInZoomControls(false);
				}
				// Pages are laid out at their declared viewport width and then scaled down to fit
				// the screen.
				setting.setUseWideViewPort(true);
				setting.setLoadWithOverviewMode(true);
				setting.setJavaScriptEnabled(true);
				setting.setJavaScriptCanOpenWindowsAutomatically(true);
						setting.setDomStorageEnabled(true);
						setting.setDatabaseEnabled(true);
						// Web database files go to the app's private "database" directory.
						String dbPath = getDir("database", Context.MODE_PRIVATE)
								.getPath();
						setting.setDatabasePath(dbPath);
				          mWebView.getSettings().setAllowFileAccess(true); 
				          mWebView.getSettings().setAllowContentAccess(true);
				          
						// Below 4.2 a page could reach any method of these objects by reflection.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							// The same interface class is exposed under two names; the first
							// page's error check calls it as local_obj.
							mWebView.addJavascriptInterface(this, "Android");
							mWebView.addJavascriptInterface(new JavaScriptinterface(), "android");
							mWebView.addJavascriptInterface(new JavaScriptinterface(), "local_obj");
						}
						mWebView.loadUrl(H5url);

						chromeClient = new WebChromeClient() {
							private View myView = null;
							private CustomViewCallback myCallback = null;

							@Override
							public void onShowCustomView(View view,
									CustomViewCallback callback) {
								// Landscape is requested first, but the view is attached only
								// while islandport is still false. If a video view is already
								// shown, the new one is refused by telling its callback that it is
								// hidden.
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								if(!islandport){
								mWebView.setVisibility(View.GONE);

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

								// Does nothing unless a video view is attached, so calls from
								// onKeyDown and onPause have no effect when none is shown.
								if (myView != null) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

									myView.setVisibility(View.GONE);
									videoview.removeView(myView);
									videoview.setVisibility(View.GONE);
									mWebView.setVisibility(View.VISIBLE);
									// The callback tells the web view the full-screen view is
									// gone; clearing myView lets the next show be accepted.
									myCallback.onCustomViewHidden();
									myView = null;
								}

							}
							
						    // Hidden WebChromeClient hooks for file uploads
						    public void openFileChooser(ValueCallback<Uri> uploadMsg) {      
						        // The callback is kept so onActivityResult can answer it, with a
						        // file or with null.
						        mUploadMessage = uploadMsg;  
						        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
						        i.addCategory(Intent.CATEGORY_OPENABLE);  
						        i.setType("*/*");  
						        startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);  
						    }  
						             
						    // Offers every file type whatever acceptType asks for, under the same
						    // request code.
						    public void openFileChooser(ValueCallback uploadMsg, String acceptType ) {  
						        mUploadMessage = uploadMsg;  
						        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
						        i.addCategory(Intent.CATEGORY_OPENABLE);  
						        i.setType("*/*");  
						        startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );  
						    }  
						          
						    // Starts the same any-type chooser under FILECHOOSER_RESULTCODE.
						    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
						        mUploadMessage = uploadMsg;  
						        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
						        Intent capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						        i.addCategory(Intent.CATEGORY_OPENABLE);  
						        i.setType("*/*");  
						        startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);  
						    }  
							};
							mWebView.setWebChromeClient(chromeClient);

							mWebView.setWebViewClient(new WebViewClient() {

								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									LogUtils.d("!!url=" + url);
									// The back-to-app flag goes back to "0" on every navigation
									// and is set again only by a matching custom-scheme link.
									shouldHtmlBackApp = "0"; // 初始化设置false

									Uri uri = Uri.parse(url);
									String schemeStr = uri.getScheme();
									String hostStrm = uri.getHost();
									boolean shouldLoadUrl = true;

									if ("andedupayapi".equals(schemeStr)) {
										shouldLoadUrl = true;
										if ("shouldHtmlBackApp".equals(hostStrm)) {
											shouldHtmlBackApp = "" + uri.getQueryParameter("value");
										}
									} else {
										// Other addresses are loaded into this same view here, and
										// returning true keeps WebView from loading them a second
										// time.
										view.loadUrl(url);
									}
									return shouldLoadUrl;
								}

								@Override
								public void onPageFinished(WebView view, String url) {
									
									 // Pass the first page's text to showSource to detect OAuth errors
									 if(firstLoad){ 
										 firstLoad=false;
										 view.loadUrl("javascript:window.local_obj.showSource(document.documentElement.textContent);");
									 }
									 if (!HtmlAppActivity.this.isFinishing()) {
										ProgressDialogUtils.dismissProgressBar();
									 }
									
									super.onPageFinished(view, url);
								}

								@Override
								public void onPageStarted(WebView view, String url,
										Bitmap favicon) {
									super.onPageStarted(view, url, favicon);
									// The loading dialog appears only during the first load, and
									// not a second time if one is already up.
									if(firstLoad){
									if (!ProgressDialogUtils.isShow()) {
										ProgressDialogUtils.showProgressDialog("加载中",
												HtmlAppActivity.this, true, TAG);
									}
								}
								}

							});
							
							
							// Downloads are handed to whichever app views the address; the web
							// view does not save them.
							mWebView.setDownloadListener(new DownloadListener() {  
								  
						        @Override  
						        public void onDownloadStart(String url, String userAgent,  
						                String contentDisposition, String mimetype,  
						                long contentLength) {  
						            Uri uri = Uri.parse(url); 
						            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
						            startActivity(intent); 
						        }  
						    }); 
							
		} else {
			Toast.makeText(this, "地址格式错误", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * True while the screen is landscape, as last set by onConfigurationChanged; it decides what
	 * back and onPause do.
	 */
	private boolean islandport=false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back closes the full-screen video; in portrait it shows the exit prompt.
		// Either way the key is still passed to the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(islandport){
				if (chromeClient != null) {
					chromeClient.onHideCustomView();
				}
			}else{
				if (!isFinishing()) {
					showCommonDialog();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set in shouldOverrideUrlLoading: "0" on each navigation, or the value of a shouldHtmlBackApp
	 * link.
	 */
	private String shouldHtmlBackApp = "";

	/**
	 * Each call builds a new dialog into commonDialog. Confirming follows the same notice rule as
	 * the title back button; cancelling only closes the dialog.
	 */
	private void showCommonDialog() {
		commonDialog = new CommonDialogwithBtn(this, "", "确认退出"
				+ appName
				+ "？", "取消", "确定", true, true, true);
		commonDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialog != null) {
					commonDialog.dismiss();
				}
				String type = getIntent().getStringExtra("from");
				if (!TextUtils.isEmpty(type) && type.equals("h5_app_back_notice") && "h5_app_back".equals(BaseApplication.getInstance().getNoticeShow())) {
					Intent intent = new Intent(HtmlAppActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}else {
					finish();
				}
			}
		});

		commonDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCommonDialog();
			}
		});
		commonDialog.show();
	}
	/**
	 * Type 0 reports an address error and any other type an expired login; in both cases
	 * confirming closes the activity.
	 */
	private void showLoginoutDialog(int type) {
		String info="";
		if(type==0){
			info="地址解析错误,请联系管理员";
		}else{
			info="您的登录信息已失效,请重新登录";
		}
		dialog = new CommonDialogwithBtn(this, "", info, null,
				"确定", false, true, false);
		if(type==0){
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
		}else{

			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		

		dialog.show();
	}
	
	@Override
	protected void onResume() {
		mWebView.onResume();
		// An exit prompt left open is closed when the screen comes back.
		if (commonDialog != null) {
			commonDialog.dismiss();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Leaving while a video is full screen first puts the page back.
		if(islandport&&chromeClient != null){
			chromeClient.onHideCustomView(); 
		}
		// A page that waits for the file chooser's answer is kept.
		if (mUploadMessage == null) {
			mWebView.reload();
		}
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mWebView stays null when onCreate rejected the address, hence the check here.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			// Hiding the view and stopping the load come before destroy, which must be the last
			// call made on the view.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	private void dismissCommonDialog() {
		// Reached only from the cancel button, so commonDialog has already been created.
		if (commonDialog.isShowing()) {
			commonDialog.dismiss();
		}
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave islandport as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            islandport= true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	islandport= false;
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtils.d("(" + requestCode + ") - (" + resultCode + ") - (" + intent
                + ") - " + mUploadMessage);
		 
		// A cancelled file chooser gives no intent; the upload field still gets its (null) answer.
		if(intent==null && requestCode != FILECHOOSER_RESULTCODE){
		return;
		}
        // A result other than RESULT_OK, or an intent without data, gives the page null, e.g.
        // after a cancelled pick.
        if (requestCode == FILECHOOSER_RESULTCODE) { 
       LogUtils.d("Old android");
        if (null == mUploadMessage) return;
        Uri result = null;
        if (intent != null && resultCode == RESULT_OK) {
                 result = intent.getData();
         }
        mUploadMessage.onReceiveValue(result);
         // Cleared so that onPause reloads the page again and the next input starts fresh.
         mUploadMessage = null;
        } else  if (requestCode == KITKAT_RESULTCODE) {
		       LogUtils.d("Kitkat android");
		        // The intent is not null here, because the earlier check returns on null results
		        // for any code but FILECHOOSER_RESULTCODE.
		        Uri path = intent.getData();
		        int flags = intent.getFlags()
		                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
		                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
	}

	/**
	 * Methods page script can call, exposed as android and local_obj.
	 */
	class JavaScriptinterface {

		@JavascriptInterface
		public void playVideo(String urlString) {
			LogUtils.w("urlString---urlString: "+urlString);
			Intent intent = new Intent(HtmlAppActivity.this,
					VideoViewPlayingActivity.class);
			intent.setData(
					Uri.parse(urlString));
			startActivity(intent);
		}

		@JavascriptInterface
		public void showSource(String html) {
			// Expects the whole page text to be a JSON object. Text that is not JSON, or an object
			// with no "error" key, throws JSONException, which is only logged.
			if (TextUtils.isEmpty(html)) {
				return;
			}else{
				// Setting firstLoad here also stops later page starts from showing the progress
				// dialog.
				firstLoad =false;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(html);
					// The page calls this on its bridge thread; the dialog belongs to the UI thread.
					if (jsonObject.getString("error").equals("unauthorized")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLoginoutDialog(1);
							}
						});
					}else if (jsonObject.getString("error").equals("invalid_grant")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLoginoutDialog(0);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
		
		@JavascriptInterface
		public void openFile(){
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	        i.addCategory(Intent.CATEGORY_OPENABLE);  
	        i.setType("*/*");  
	        startActivityForResult(Intent.createChooser(i,"File Chooser"), KITKAT_RESULTCODE);
		}
	}

}
