/*
 * Shows a web study page inside a WebView, signing the user in by one of two routes chosen by
 * ColumnType. For type 3, showMsdx registers JavaScript bridges and loads an OAuth authorize URL
 * carrying a DES3-encoded extend value. For any other type, getToken asks the login server for a
 * token and POSTs it to the returned callback URL. The WebViewClient then routes each later link,
 * using the fristload/secondload flags, murl and token shared across these methods, either into
 * this WebView or out to Html5Activity. On the page whose name matches the compared string,
 * onPageFinished injects script that sends the page text back through showSource, which can raise
 * a login dialog.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.VideoViewPlayingActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.Utilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转h5学习页面
 *
 */
public class StudyHtmlResFragment extends BaseFragment {
    protected static String TAG = StudyHtmlResFragment.class.getSimpleName();
    private WebView webView;
    private String url;
    String name;
    private String id;
    /**
     * Picks the sign-in route and the link-routing rules. It defaults to 3 when the argument is
     * missing, and 3 means the OAuth flow.
     */
    private int ColumnType;
    private CommonDialogwithBtn dialog;
    /**
     * Counts intercepted navigations. fristload turns false after the first one or when showSource
     * runs, and secondload turns false after the second; later navigations leave this WebView.
     */
    boolean fristload = true;
    boolean secondload = true;
    /**
     * Set from the getToken response and reused for the first POST and for every Html5Activity
     * hand-off on the non-3 route.
     */
    String token;

    /**
     * Last callback or opened URL, used to drop repeated navigations to the same address.
     */
    private String murl;
    private static final String URL = "URL";

    /**
     * Reset to "0" on every type-3 navigation. A value query parameter on the custom-scheme link
     * overwrites it, and a missing parameter becomes the text "null" through the string
     * concatenation.
     */
    private String shouldHtmlBackApp = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.study_webview, container, false);

        webView = (WebView) view.findViewById(R.id.webView);

        Bundle argBundle = getArguments();
        if (argBundle != null) {
            url = argBundle.getString(URL);
            name = argBundle.getString("name");
            id = argBundle.getString("id");
            ColumnType = argBundle.getInt("ColumnType", 3);
        }
        // Stays visible until onPageFinished or a failed token request dismisses it.
        ProgressDialogUtils.showProgressDialog("加载中", getActivity());
        WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheMaxSize(8 * 1024 * 1024);

        // Puts WebView database storage in the app's private "database" directory.
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setDatabasePath(dir);
        setting.setLoadWithOverviewMode(true);
        setting.setGeolocationEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setEnableSmoothTransition(true);
        // Serves cached content whenever it exists, even if stale, and goes to the network only
        // when nothing is cached.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setting.setAppCacheEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never follows a link by itself; each branch
            // loads, posts or hands off explicitly. For example, with type 3 and any other name,
            // links one and two load here and link three opens Html5Activity.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (ColumnType == 3) {
                    shouldHtmlBackApp = "0";

                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    // Links on this scheme are commands from the page: they are consumed and never
                    // loaded.
                    if ("andedupayapi".equals(scheme)) {
                        //url 拦截，h5反向控制app
                        if ("shouldHtmlBackApp".equals(host)) {
                            shouldHtmlBackApp = "" + uri.getQueryParameter("value");
                        }
                        return true;
                    } else if ("名师导学".equals(name)) {

                        if (fristload) {
                            view.loadUrl(url);
                            fristload = false;
                        } else {
                            Html5Activity.startActivity(getActivity(), url, true, "", name);
                        }
                    } else {

                        if (fristload) {
                            view.loadUrl(url);
                            fristload = false;
                        } else if (!fristload && secondload) {
                            view.loadUrl(url);
                            secondload = false;
                        } else {
                            Html5Activity.startActivity(getActivity(), url, true, "", name);
                        }
                    }
                } else {

                    // The first navigation is re-sent as a POST whose body is accesstoken=<UTF-8
                    // URL-encoded token>. If encoding fails, the flag still flips, so the page is
                    // simply not loaded.
                    if (fristload) {
                        try {
                            webView.postUrl(url, ("accesstoken=" + URLEncoder.encode(token, "UTF-8")).getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fristload = false;
                    } else if (murl.equals(url)) {
                        return true;
                    } else {
                        murl = url;
                        Html5Activity.startActivity(getActivity(), url, true, token, name);
                    }
                }
                return true;
            }

            // Runs after every page. For the named page it injects script only while fristload is
            // still true, that is, when the authorize page finished without redirecting and so
            // probably shows an error body.
            public void onPageFinished(WebView view, String url) {
                ProgressDialogUtils.dismissProgressBar();
                super.onPageFinished(view, url);
                if ("名师导学".equals(name) && fristload) {
                    ProgressDialogUtils.dismissProgressBar();
                    view.loadUrl("javascript:window.local_obj.showSource(document.documentElement.textContent);");
                }
            }

        });

        // Both routes end in an asynchronous page load, and onPageFinished removes the progress
        // dialog.
        if (ColumnType == 3) {
            showMsdx();
        } else {
            getToken();
        }

        return view;
    }

    @SuppressLint("JavascriptInterface")
    private void showMsdx() {

        // Below 4.2 a page could reach any method of these objects by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On older platforms no bridge is added, so the injected local_obj.showSource call
            // finds no object and no dialog appears. The lower-case names map to separate
            // instances of the same inner class.
            webView.addJavascriptInterface(this, "Android");

            webView.addJavascriptInterface(new JavaScriptinterface(), "android");
            webView.addJavascriptInterface(new JavaScriptinterface(), "local_obj");
        }

//登录方式
        StringBuilder sb = new StringBuilder();
        String accessToken = BaseApplication.getInstance().getXxtAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            // Precondition: the type-3 route needs a stored access token, and without one the
            // fragment fails while creating its view.
            throw new IllegalStateException("need an accessToken, but now is null");
        }
        sb.append(accessToken);
        sb.append(",").append(Utilities.formatNow(null));
        sb.append(",").append(Utilities.randomInt());
        String extend = "";
        try {
            extend = Des3.encode(sb.toString());
        }catch ( Exception e){
            e.printStackTrace();
        }
        // The redirect_uri is the page URL from the arguments and client_id is the id argument, so
        // both must be present for the server to redirect back.
        String urlnew = Consts.WEB_APPLICATION_HOST + "oauth/authorize?client_id="+id+"&redirect_uri="+URLEncoder.encode(url)+"&response_type=code"
                        + "&extend=" + URLEncoder.encode(extend);
        webView.loadUrl(urlnew);
    }

    private void getToken() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", BaseApplication.getInstance().getCurrentAccount().getUserId() + "");
        // productMark is sent only when the URL ends with one of these two exact paths; otherwise
        // the request carries no such field.
        if (url.endsWith("educloud/interface/study/index/11")) {
            params.put("productMark", "xdfmsyk");
        }
        if (url.endsWith("educloud/interface/study/index/12")) {
            params.put("productMark", "xdfkdjj");
        }
        params.put("type", "2");
        params.put("role", BaseApplication.getInstance().getCurrentAccount().getUserType() + "");
        params.put("channel", BaseApplication.getInstance().getChannel());

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.LOGIN_SERVER + "/" + Consts.SERVER_GET_TOKEN,
                Request.Method.POST,
                params,
                true,
                new Response.Listener<JSONObject>() {//成功监听器

                    @Override
                    public void onResponse(JSONObject response) {
                        // ret 0 means success. With a non-empty token the callback is POSTed with
                        // the token and murl remembers it; with an empty token the callback is
                        // loaded by plain GET.
                        if (response.optInt("ret") == 0) {
                            String token = response.optString("accesstoken");
                            if (!TextUtils.isEmpty(token)) {
                                StudyHtmlResFragment.this.token = token;
                                murl = response.optString("callbackurl");
                                try {
                                    webView.postUrl(response.optString("callbackurl"), ("accesstoken=" + URLEncoder.encode(token.toString(), "UTF-8")).getBytes());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                webView.loadUrl(response.optString("callbackurl"));
                            }
                        } else {
                            // A non-zero ret shows a toast and removes the progress dialog; the
                            // WebView keeps whatever it had.
                            Toast.makeText(getActivity(), "请求失败", 2000).show();
                            ProgressDialogUtils.dismissProgressBar();
                        }
                    }
                },
                new Response.ErrorListener() {//失败监听器

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        // Network or HTTP failures are reported by StatusUtils, and the progress
                        // dialog is removed so the screen is not left blocked.
                        StatusUtils.handleError(arg0, getActivity());
                        ProgressDialogUtils.dismissProgressBar();
                    }
                });

        // The request is tagged with this fixed string in the application's shared queue.
        BaseApplication.getInstance().addToRequestQueue(mRequest, "StudyHtmlResFragment.this.getActivity()");
    }

    /**
     * Type 0 shows the address-error message with an OK button that closes the dialog. Any other
     * type shows the expired-login message, whose OK listener does nothing.
     */
    private void showLoginoutDialog(int type) {
        String info = "";
        if (type == 0) {//地址解析错误
            info = "地址解析错误,请联系管理员";
        } else {//登录信息过期
            info = "您的登录信息已失效,请重新登录";
        }


        dialog = new CommonDialogwithBtn(getActivity(), "", info, null, "确定", false, true, false);
        if (type == 0) {//地址解析错误,

            dialog.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {//登录信息过期,

            dialog.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        dialog.show();

    }

    /**
     * Its annotated methods are what page script can call through the "android" and "local_obj"
     * names.
     */
    class JavaScriptinterface {

        @JavascriptInterface
        public void playVideo(String urlString) {
            LogUtils.w("urlString---urlString: " + urlString);
            Intent intent = new Intent(getActivity(), VideoViewPlayingActivity.class);
            intent.setData(Uri.parse(urlString));
            getActivity().startActivity(intent);

        }

        @JavascriptInterface
        public void showSource(String html) {
            if (!TextUtils.isEmpty(html)) {
                fristload = false;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(html);

                    // The page calls this on its bridge thread; the dialog belongs to the UI thread.
                    if (jsonObject.getString("error").equals("unauthorized")) {
                        //登录信息过期,
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoginoutDialog(1);
                            }
                        });
                    } else if (jsonObject.getString("error").equals("invalid_grant")) {
                        //地址解析错误,
                        getActivity().runOnUiThread(new Runnable() {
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
    }

    @Override
    public void onResume() {
        // Clears the duplicate guard so that, after returning from Html5Activity, the same link
        // can be opened again.
        murl = "";
        super.onResume();
    }
}
