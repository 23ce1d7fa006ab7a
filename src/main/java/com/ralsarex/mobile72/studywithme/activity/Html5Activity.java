/*
 * Hosts a web page in a WebView and picks how to open it from intent extras: a plain GET, a POST
 * that carries an access token, or a token fetched from the login server whose callback URL is
 * then loaded with the token appended. The static startActivity overloads only fill extras, which
 * onCreate reads before it configures the WebView and wires the back and close controls. A
 * WebViewClient loads every link itself, adding the token to links on the token's origin, and a
 * chrome client handles either fullscreen video or file uploads. Fields such as url, token,
 * tokenUri, fristurl and islandport are written by these callbacks and read by the back logic, so
 * their values depend on the order of loads and key presses. The back key, and the title-left
 * control outside ishubei mode, post a study record built from the launch URL's last two path
 * segments.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class Html5Activity extends BaseActivity implements OnClickListener {
    private WebView webView;
    /**
     * Request code for NoticeAddActivity; a RESULT_OK reply reloads the current page in
     * onActivityResult.
     */
    public static final int ADDNOTICE = 12003;
    public static final int LOCALADD = 12004;
    public static final int LOCALNET = 12005;

    /**
     * Intent extra keys written by the startActivity overloads; onCreate reads the title with the
     * literal "title", which equals KEY_TITLE.
     */
    private static final String URL = "URL";
    private static final String KEY_TITLE = "title";
    private static final String SHOWTITLE = "showtitle";
    private static final String TOKEN = "token";
    private static final String APPID = "appid";
    private static final String ISHUBEI = "ishubei";
    FrameLayout videoview;
    String url;
    private static final String TAG = Html5Activity.class.getSimpleName();
    private RelativeLayout mLoadingFailedLy;
    private LinearLayout mLoadingFailedTip;
    /**
     * Boxed, but always filled from getBooleanExtra with default false in onCreate, so unboxing it
     * later cannot meet null.
     */
    private Boolean showtitle;
    private String token;
    private String appName;
    /**
     * 0 means no app id was passed; a nonzero id shows the app-left bar and changes the first-page
     * exit test in the title-left handler.
     */
    private Long appId;
    private LinearLayout appLeft;
    private TextView appClose;
    private CommonDialogwithBtn commonDialog;
    private boolean ishubei = false;
    /**
     * Written only by onConfigurationChanged; true blocks new fullscreen video and makes onPause
     * and the back key leave fullscreen instead of prompting.
     */
    private boolean islandport = false;
    int tag = 0;
    private WebChromeClient chromeClient;
    private Boolean loadview = true;
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Pending upload callback from the file chooser; it receives exactly one value, either the
     * picked Uri in onActivityResult or null in onResume when the chooser came back without
     * RESULT_OK.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Link recorded as the first page: set by the first shouldOverrideUrlLoading call, or by
     * getToken when the server returns no token; the title-left handler compares it with url to
     * decide whether to leave.
     */
    private String fristurl;
    private String shouldHtmlBackApp = "";
    private boolean henantongzhi_close = false;
    private boolean is_henan = false;
    /**
     * Set by onActivityResult, which Android calls before onResume on return, so onResume can tell
     * a delivered upload from a cancelled one; onResume clears it again.
     */
    private boolean isResult_ok = false;
    /**
     * Origin (scheme, host, port) that received the token; isTokenOrigin compares links against it
     * before appending the token.
     */
    private Uri tokenUri;

    /**
     * Each overload only puts extras; anything not put falls back in onCreate to false for
     * showtitle and ishubei, 0 for the app id and null for strings.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, Boolean showtitle, String token, String name) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(URL, url);
        LogUtils.d("H5页面：" + url);
        intent.putExtra(SHOWTITLE, showtitle);
        intent.putExtra(TOKEN, token);
        intent.putExtra(KEY_TITLE, name);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, String apptitle) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(KEY_TITLE, apptitle);
        context.startActivity(intent);
    }

    /**
     * The id is stored as a long extra; a nonzero value turns on the app-left bar and close
     * control in onCreate.
     */
    public static void startActivity(Context context, String url, long id, String apptitle) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(KEY_TITLE, apptitle);
        intent.putExtra(APPID, id);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, Boolean showtitle, String apptitle) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(SHOWTITLE, showtitle);
        intent.putExtra(KEY_TITLE, apptitle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, Boolean showtitle, String apptitle, boolean ishubei) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(SHOWTITLE, showtitle);
        intent.putExtra(KEY_TITLE, apptitle);
        intent.putExtra(ISHUBEI, ishubei);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, String apptitle, String token) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(KEY_TITLE, apptitle);
        intent.putExtra(TOKEN, token);
        context.startActivity(intent);
    }


    @Override
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        // The progress dialog stays up until onPageFinished or a failed token request dismisses
        // it.
        ProgressDialogUtils.showProgressDialog("加载中", Html5Activity.this);
        ishubei = getIntent().getBooleanExtra(ISHUBEI, false);
        url = getIntent().getStringExtra(URL);
        showtitle = getIntent().getBooleanExtra(SHOWTITLE, false);
        token = getIntent().getStringExtra(TOKEN);
        appId = getIntent().getLongExtra(APPID, 0);
        // appClose is looked up only here or in onStart for ishubei, so the close listener below
        // is installed only when one of them found it.
        if (appId != 0) {
            appLeft = (LinearLayout) findViewById(R.id.app_left);
            appLeft.setVisibility(View.VISIBLE);
            appClose = (TextView) findViewById(R.id.app_close);
        }


        // Without showtitle, a passed title triggers an immediate token fetch whose callback URL
        // becomes the page; with showtitle the passed title is only shown, and page titles are
        // used when none was passed.
        if (!showtitle) {
            appName = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(appName)) {
                setTitle(appName);
                getToken();
            } else {
                setTitle("家校圈");
            }
        } else {
            appName = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(appName)) {
                setTitle(appName);
            }
        }

        getIntent().getStringExtra("from");

        webView = (WebView) findViewById(R.id.webView);
        videoview = (FrameLayout) findViewById(R.id.video_view);

        mLoadingFailedLy = (RelativeLayout) findViewById(R.id.ly_loading_faild);
        mLoadingFailedTip = (LinearLayout) findViewById(R.id.ly_loading_faild_tip);
        mLoadingFailedTip.setOnClickListener(this);


        // Fullscreen video: the first custom view is moved into video_view with the screen forced
        // to landscape and the WebView hidden; a second request while one is shown is refused
        // through its callback, and nothing happens once islandport is true.
        chromeClient = new WebChromeClient() {
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (!islandport) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    webView.setVisibility(View.GONE);
                    if (myView != null) {
                        callback.onCustomViewHidden();
                    } else {

                        videoview.addView(view);
                        myView = view;
                        myCallback = callback;
                        videoview.setVisibility(View.VISIBLE);

                    }
                }


            }

            @Override
            public void onHideCustomView() {
                // The null check ignores hide calls with no custom view shown, such as the ones
                // from onPause or the back key; otherwise portrait is restored and the WebView is
                // told the view is gone.
                if (myView != null) {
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
                // The page's own title replaces the bar title only in showtitle mode and only when
                // no title was passed in.
                if(showtitle)
                {
                    //加载结束时修改页面的标题，如果有传入标题，就不需要修改标题
                    if(TextUtils.isEmpty(appName) )
                    {
                        setTitle(title);
                    }
                }

            }
        };

        WebSettings setting = webView.getSettings();

        // Built-in zoom is turned on only when the passed title equals one specific name; every
        // other page gets no zoom controls.
        if (!TextUtils.isEmpty(appName) && appName.equals("名校资源")) {
            setting.setBuiltInZoomControls(true);
        } else {
            setting.setBuiltInZoomControls(false);
        }

        setting.setUseWideViewPort(true);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        // 2 * 1024 * 1024 * 4 = 8,388,608 bytes, an 8 MiB cache limit.
        setting.setAppCacheMaxSize(2 * 1024 * 1024 * 4);

        // A private app directory holds the WebView databases, so they are not shared with other
        // apps.
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();

        // 启用数据库
        setting.setDatabasePath(dir);

        setting.setLoadsImagesAutomatically(true);
        setting.setLoadWithOverviewMode(true);

        // 启用地理定位
        setting.setGeolocationEnabled(true);

        setting.setRenderPriority(WebSettings.RenderPriority.LOW);

        setting.setEnableSmoothTransition(true);

        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
        // uses the network only on a miss.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 开启application Cache功能
        setting.setAppCacheEnabled(true);
        //支持插件
        setting.setPluginState(WebSettings.PluginState.ON);

        // 启用js
        setting.setJavaScriptEnabled(true);
        // js可以打开窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);



        // With no URL, the page always comes from getToken; url is null there, so getToken takes
        // its default branch and sets is_henan. A userType of 1 also gets a title-right button
        // that opens NoticeAddActivity.
        if (TextUtils.isEmpty(url)) {
            if (BaseApplication.getInstance().getCurrentAccount().getUserType() == 1) {
                setTitleRight(R.drawable.join_class, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Html5Activity.this, NoticeAddActivity.class);
                        startActivityForResult(intent, ADDNOTICE);
                    }
                });
            }
            getToken();
        } else {
            // Without a passed title the URL is loaded directly, by GET when there is no token, or
            // by POST with a form body accesstoken=<URL-encoded token>; tokenUri is set so later
            // links on the same origin also get the token.
            if (TextUtils.isEmpty(appName)) {
                if (TextUtils.isEmpty(token)) {
                    webView.loadUrl(url);
                } else {

                    try {
                        LogUtils.d(url + "?" + ("accesstoken=" + URLEncoder.encode(token, "UTF-8")).getBytes());
                        tokenUri = Uri.parse(url);
                        // postUrl sends the bytes as an application/x-www-form-urlencoded body, so
                        // the token is not in the URL of this first request.
                        webView.postUrl(url, ("accesstoken=" + URLEncoder.encode(token, "UTF-8")).getBytes());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With a title, the token POST is used only when showtitle is set; otherwise a
                // page is loaded here only when appId is 0, and with showtitle false and a title
                // nothing is loaded because getToken was already started above.
                if (!TextUtils.isEmpty(token)&&showtitle) {

                    try {
                        tokenUri = Uri.parse(url);
                        webView.postUrl(url, ("accesstoken=" + URLEncoder.encode(token, "UTF-8")).getBytes());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (appId == 0) {
                        if(!showtitle)
                        {
                            if(!TextUtils.isEmpty(appName))
                            {
                                setTitle(appName);
                            }
                            else
                            {
                                webView.loadUrl(url);
                            }

                        }

                        else
                        {
                            webView.loadUrl(url);
                        }
                    }
                }
            }
        }
        // In ishubei mode an upload-capable chrome client is installed instead of chromeClient, so
        // the fullscreen video handling above is not active, though onPause and the back key still
        // call chromeClient directly.
        if (ishubei) {
            webView.setWebChromeClient(new H5UploadWebChromeClient(new WebChromeClient()) {
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    // Storing the callback lets onActivityResult or onResume answer it later; the
                    // chooser's result arrives under FILECHOOSER_RESULTCODE.
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "上传方式选择"), FILECHOOSER_RESULTCODE);
                }

                // Unlike the one- and three-argument variants, which accept images only, this
                // variant lets the chooser offer any MIME type.
                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "上传方式选择"), FILECHOOSER_RESULTCODE);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "上传方式选择"), FILECHOOSER_RESULTCODE);
                }

            });
        } else {
            webView.setWebChromeClient(chromeClient);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    Html5Activity.this.webView.stopLoading();
                } catch (Exception e) {

                }
                try {
                    Html5Activity.this.webView.clearView();
                } catch (Exception e) {

                }
                if (Html5Activity.this.webView.canGoBack()) {
                    Html5Activity.this.webView.goBack();
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading any page whose certificate has an
                // error; nothing is shown to the user.
                handler.cancel();
            }

            // Every link passes through here. Links with scheme "andedupayapi" are not loaded by
            // this code; only a "shouldHtmlBackApp" host records its "value" query parameter, and
            // true is returned so the WebView does not try to load it either. Any other link is
            // loaded here, with the token appended when it matches the token origin and carries
            // none yet. True is then returned so the WebView does not load it a second time.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String murl) {
                boolean flag = true;
                shouldHtmlBackApp = "0";
                // henantongzhi_close starts false and is set on the first call, so only the first
                // link is recorded here.
                if (!murl.equals(fristurl) && !henantongzhi_close) {
                    henantongzhi_close = true;
                    fristurl = murl;
                }
                Uri uri = Uri.parse(murl);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // url tracks the latest link, though getStudyRecordWork later resets it to the
                // launch URL.
                url = murl;
                if ("andedupayapi".equals(scheme)) {  //判定APP
                    if ("shouldHtmlBackApp".equals(host)) {
                        shouldHtmlBackApp = "" + uri.getQueryParameter("value");
                    }

                    flag = true;
                } else {
                    // Example: with token T and tokenUri on the same scheme, host and port, a link
                    // with no query becomes link?accesstoken=T, a link with a query gets
                    // &accesstoken=T, and a link already holding accesstoken is loaded unchanged.
                    if (TextUtils.isEmpty(token) || !isTokenOrigin(murl) || uri.getQueryParameter("accesstoken") != null) {
                        webView.loadUrl(murl);
                    } else {
                        webView.loadUrl(murl + (murl.contains("?") ? "&" : "?") + "accesstoken=" + token);
                    }
                }
                return flag;
            }

            @Override
            public void onPageFinished(WebView view, String murl) {
                //页面加载完成后，需要关闭加载的弹框
                ProgressDialogUtils.dismissProgressBar();
                super.onPageFinished(view, murl);
            }
        });

        // Downloads are not handled in the WebView; the URL is handed to whatever app answers
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // With a "from" extra matching the current notice-show value, closing returns to
        // MainActivity; CLEAR_TOP with SINGLE_TOP removes activities above an existing
        // MainActivity and reuses it instead of creating a new one.
        if (appClose != null) {
            appClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String from = getIntent().getStringExtra("from");
                    if (!TextUtils.isEmpty(from)) {
                        if (from.equals("h5_study_back_notice") && "h5_study_back".equals(BaseApplication.getInstance().getNoticeShow())) {
                            Intent resultIntent = new Intent(Html5Activity.this, MainActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(resultIntent);
                            finish();
                        } else if (from.equals("h5_app_back_notice") && "h5_app_back".equals(BaseApplication.getInstance().getNoticeShow())) {
                            Intent resultIntent = new Intent(Html5Activity.this, MainActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(resultIntent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }

                }
            });

        }


        if (common_title_left != null) {
            common_title_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ishubei mode simply walks back through WebView history and finishes when
                    // there is none, without posting a study record.
                    if (ishubei) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }

                    } else {
                        // The record is posted before navigating, and this call also resets url to
                        // the launch URL, so the first-page checks below compare fristurl with the
                        // launch URL rather than the latest link.
                        getStudyRecordWork();
                        String from = getIntent().getStringExtra("from");
                        if (!TextUtils.isEmpty(from)) {
                            if (from.equals("h5_study_back_notice") && "h5_study_back".equals(BaseApplication.getInstance().getNoticeShow())) {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    Intent resultIntent = new Intent(Html5Activity.this, MainActivity.class);
                                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(resultIntent);
                                    finish();
                                }
                            } else if (from.equals("h5_app_back_notice") && "h5_app_back".equals(BaseApplication.getInstance().getNoticeShow())) {
                                // fristurl.endsWith(url) holds when the recorded first link ends
                                // with the launch URL; with is_henan or an app id this jumps
                                // straight to MainActivity, and unlike the other branches this one
                                // does not call finish.
                                if (!TextUtils.isEmpty(fristurl) && fristurl.endsWith(url) && (is_henan || appId != 0)) {
                                    Intent resultIntent = new Intent(Html5Activity.this, MainActivity.class);
                                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(resultIntent);

                                } else {
                                    if (webView.canGoBack()) {
                                        webView.goBack();
                                    } else {
                                        Intent resultIntent = new Intent(Html5Activity.this, MainActivity.class);
                                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(resultIntent);
                                        finish();
                                    }
                                }
                            } else {
                                finish();
                            }
                        } else {
                            // Without a "from" extra the same first-page test finishes the
                            // activity at once; otherwise the back press moves through WebView
                            // history and finishes only when none is left.
                            if (!TextUtils.isEmpty(fristurl) && fristurl.endsWith(url) && (is_henan || appId != 0)) {
                                finish();

                            } else {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    finish();
                                }
                            }

                        }

                    }
                }
            });
        }
    }

    /**
     * Runs on every start in ishubei mode: the app-left bar is shown and its close control asks
     * for confirmation, replacing any listener set in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ishubei) {
            appLeft = (LinearLayout) findViewById(R.id.app_left);
            appLeft.setVisibility(View.VISIBLE);
            appClose = (TextView) findViewById(R.id.app_close);
            appClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommonDialog();
                }
            });
        }
    }

    /**
     * Picks productMark and channel from the URL: example, url ending in
     * "educloud/interface/study/index/11" sends productMark xdfmsyk, channel 000002; url equal to
     * "1664" picks productMark by appId 24, 25 or 28 and sends none for other ids; anything else,
     * including null, takes the default branch and sets is_henan.
     */
    private void getToken() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", BaseApplication.getInstance().getCurrentAccount().getUserId() + "");
        if (url != null && url.endsWith("educloud/interface/study/index/11")) {
            params.put("productMark", "xdfmsyk");
            params.put("channel", "000002");
        } else if (url != null && url.endsWith("educloud/interface/study/index/12")) {
            params.put("productMark", "xdfkdjj");
            params.put("channel", "000002");
        } else if ("1664".equals(url)) {
            if (appId == 24) {
                params.put("productMark", "1664_gsw");
            } else if (appId == 25) {
                params.put("productMark", "1664_zxkc");
            } else if (appId == 28) {
                params.put("productMark", "1664_tbkt");
            }

        } else {
            params.put("productMark", "1664_jxhd");
            params.put("channel", "111");
            is_henan = true;
        }
        params.put("type", "2");
        params.put("role", BaseApplication.getInstance().getCurrentAccount().getUserType() + "");

        // The request is tagged with the class's simple name, which equals TAG, so onDestroy's
        // cancelPendingRequests(TAG) drops it if it is still pending.
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_GET_TOKEN, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            loadingFailed();
                        } else if (webView == null || isFinishing()) {

                        } else {
                            if (response.optInt("ret") == 0) {
                                token = response.optString("accesstoken");
                                if(!TextUtils.isEmpty(token))
                                {
                                    // With a token, its callback URL becomes tokenUri, so
                                    // same-origin links clicked later also carry the token.
                                    tokenUri = Uri.parse(response.optString("callbackurl"));
                                    webView.loadUrl(response.optString("callbackurl") + (response.optString("callbackurl").contains("?") ? "&" : "?") + "accesstoken=" + token);
                                }

                                //如果返回的token为空，直接使用这个URL去做跳转
                                else
                                {
                                    // With an empty token the callback URL is loaded as is and
                                    // recorded both as the first page and as the current url for
                                    // the back logic.
                                    webView.loadUrl(response.optString("callbackurl"));
                                    fristurl = response.optString("callbackurl");
                                    url = response.optString("callbackurl");
                                }


                            } else {
                                // A nonzero ret hides the WebView behind the retry layout; the
                                // passed duration of 2000 is handed to Toast unchanged.
                                Toast.makeText(Html5Activity.this, "请求失败", 2 * 1000).show();
                                ProgressDialogUtils.dismissProgressBar();
                                loadingFailed();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                StatusUtils.handleError(arg0, Html5Activity.this);
                ProgressDialogUtils.dismissProgressBar();

                loadingFailed();
            }
        });

        BaseApplication.getInstance().addToRequestQueue(mRequest, Html5Activity.class.getSimpleName());
    }

    /**
     * Returns false until tokenUri has a scheme and host, so the token is not appended before a
     * token-carrying page was loaded. Uri.getPort gives -1 when no port is written, so a link
     * naming the default port explicitly does not match one that omits it.
     */
    private boolean isTokenOrigin(String link) {
        if (tokenUri == null || tokenUri.getScheme() == null || tokenUri.getHost() == null) {
            return false;
        }
        Uri target = Uri.parse(link);
        return tokenUri.getScheme().equalsIgnoreCase(target.getScheme())
                && tokenUri.getHost().equalsIgnoreCase(target.getHost())
                && tokenUri.getPort() == target.getPort();
    }

    /**
     * Swaps the WebView for the retry layout; tapping its tip calls onClick, which asks for a
     * token again.
     */
    private void loadingFailed() {
        webView.setVisibility(View.GONE);
        mLoadingFailedLy.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Any exit dialog still open is dismissed when the activity comes back to the front.
        webView.onResume();

        if (commonDialog != null)
            commonDialog.dismiss();
        // A chooser that returned without RESULT_OK leaves mUploadMessage set; answering it with
        // null and clearing it lets the page open the chooser again.
        if (!isResult_ok && ishubei) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

        }
        isResult_ok = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the activity in landscape hides any fullscreen video first, which also requests
        // portrait.
        if (islandport) {
            if (chromeClient != null) {
                chromeClient.onHideCustomView();
            }
        }
        webView.onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press posts a study record; in landscape it only leaves fullscreen video,
        // otherwise it opens the exit confirmation, and the event is then passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getStudyRecordWork();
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
     * A new dialog is built on each call and kept in commonDialog so onResume can dismiss it; its
     * confirm button follows the same "from" rules as the close control.
     */
    private void showCommonDialog() {
        commonDialog = new CommonDialogwithBtn(this, "", "确认退出？",
                "取消", "确定", true, true, true);
        commonDialog.setOkListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commonDialog != null)
                    commonDialog.dismiss();
                String from = getIntent().getStringExtra("from");
                if (!TextUtils.isEmpty(from)) {
                    if (from.equals("h5_study_back_notice") && "h5_study_back".equals(BaseApplication.getInstance().getNoticeShow())) {
                        Intent resultIntent = new Intent(Html5Activity.this, MainActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(resultIntent);
                        finish();
                    } else if (from.equals("h5_app_back_notice") && "h5_app_back".equals(BaseApplication.getInstance().getNoticeShow())) {
                        Intent resultIntent = new Intent(Html5Activity.this, MainActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(resultIntent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        commonDialog.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses only a showing dialog, so a second tap after dismissal does nothing.
                if (commonDialog.isShowing())
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are recorded; any other orientation value leaves islandport
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            islandport = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            islandport = false;

        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: hide, load about:blank so the old page stops running, stop loading,
        // detach both clients so no callback reaches this finishing activity, destroy, then null
        // the field that getToken's response checks.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // Cancels both the token request and any study-record request, since both are tagged with
        // TAG.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_loading_faild_tip:
                // Retry always goes through getToken, whichever way the page was first opened, and
                // shows the WebView again before the response arrives.
                getToken();
                webView.setVisibility(View.VISIBLE);
                mLoadingFailedLy.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result other than RESULT_OK is ignored here; a cancelled file chooser is answered
        // by onResume instead.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDNOTICE:
                    data.getIntExtra("type", 12005);
                    webView.reload();
                    break;
                case FILECHOOSER_RESULTCODE: {
                    if (null == mUploadMessage)
                        return;
                    // Marking the result as delivered stops onResume, which runs next, from
                    // cancelling the same upload with null.
                    isResult_ok = true;
                    // A missing data Intent is passed on as a null Uri, which the page sees as no
                    // file chosen.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            }
        }
    }

    /**
     * 学习记录
     */
    public void getStudyRecordWork() {
        // Posts the study record for the launch URL; nothing is sent when that URL is empty or has
        // no slash, and the response is only logged.
        HashMap<String, String> params = new HashMap<String, String>();
        // This overwrites the url field with the launch URL, discarding the latest link recorded
        // by shouldOverrideUrlLoading; the title-left handler reads url right after this call.
        url = getIntent().getStringExtra(URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] arr = url.split("/");
        // 资源和栏目编号取自地址的最后两段
        if (arr.length < 2) {
            return;
        }
        // Example: for a launch URL ending in "/7/42", resourceId is "42" and columnId is "7"; for
        // a URL ending in a slash, the last piece is dropped by split, so the two segments before
        // it are used.
        params.put("resourceId", arr[arr.length - 1]);
        params.put("columnId", arr[arr.length - 2]);
        LogUtils.d("params=" + params);
        WDJsonObjectRequest studyRecord = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_StudyRecord,
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("学习记录的返回值" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, Html5Activity.this);

            }
        });
        // Tagged with TAG, so the request is cancelled if the activity is destroyed before it
        // completes.
        BaseApplication.getInstance().addToRequestQueue(studyRecord, TAG);
    }

}
