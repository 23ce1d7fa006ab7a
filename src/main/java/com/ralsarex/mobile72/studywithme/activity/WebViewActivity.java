/*
 * Hosts a WebView that opens an order page by POSTing a form to the http URL given in the intent,
 * and lets that page decide how the title-bar back button behaves. onCreate reads the title, URL,
 * token and order extras and finishes at once if the order id or order type is missing. Otherwise
 * it builds a form-encoded body from the account, the order and a Des3-encoded token string, and
 * posts it as the first page load. The WebViewClient keeps two string flags: mBackToSkip, set on
 * every page start, and shouldHtmlBackApp, set on every intercepted navigation. onClick reads both
 * flags to choose between closing and stepping back, while the hardware back key uses only the
 * WebView history.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = WebViewActivity.class.getSimpleName();
	
    /**
     * 标题
     */
    public final static String KEY_TITLE = "title";
    /**
     * Url
     */
    public final static String KEY_URL = "url";
    /**
     * token
     */
    public final static String KEY_TOKEN = "token";
    
    private String title;
    private String url;
    private String token;
    
    
    private WebView mWebView;
    
    /**
     * Filled once in onCreate and then flattened into postData; nothing reads it after that.
     */
    HashMap<String,String> params;
    
    /**
     * Must start empty because each entry is appended with a leading "&", and the first "&" is cut
     * off after the loop.
     */
    String postData = "";
    /**
     * Derived from the "order_type" extra: 0 gives "buy", 1 gives "rebuy", and any other value
     * (for example 2) gives "play".
     */
    private String type;
    private String productId;
    private int mOrderType;
    private long mOrderId;

    private LinearLayout mLeftLy;

    //用来区别是否要自动回到上一级页面
 	private String shouldHtmlBackApp = "";
    
    /**
     * Empty until the first page starts, then "0" on every page start, or "1" while the page being
     * loaded ends with the renewal path.
     */
    private String mBackToSkip = "";
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.common_title_left).setOnClickListener(this);
        findViewById(R.id.app_close).setOnClickListener(this);
        mLeftLy = (LinearLayout)findViewById(R.id.app_left);
        title = getIntent().getStringExtra(KEY_TITLE);
        url = getIntent().getStringExtra(KEY_URL);
        token = getIntent().getStringExtra(KEY_TOKEN);
        // -1 marks a missing order type; with an empty order id the activity finishes and no
        // WebView setup runs, because the rest sits in the else branch.
        mOrderType = getIntent().getIntExtra("order_type", -1);
        productId = getIntent().getStringExtra("order_id");
        LogUtils.d("productId===" + productId + "^^^" + TextUtils.isEmpty(productId) + "^^^^" + (productId == null));
        if (TextUtils.isEmpty(productId) || mOrderType == -1) {
            finish();
        } else {
            if (mOrderType == 0) {
                type = "buy";
            } else if (mOrderType == 1) {
                type = "rebuy";
            } else {
                type = "play";
            }
            
            title = TextUtils.isEmpty(title) ? "详情" : title;
            setTitle(title);
            // startsWith is called straight on the extra, so callers must always pass a URL; https
            // addresses also pass this test, and anything else only shows a toast and leaves the
            // page empty.
            if(!url.startsWith("http")){
                UIUtilities.showToast(this, "地址格式不对");
            } else {

                mWebView = (WebView) findViewById(R.id.webView);
                WebSettings setting = mWebView.getSettings();
                setting.setUseWideViewPort(true);//将图片调整到适合webview的大小
                setting.setLoadWithOverviewMode(true);
                setting.setJavaScriptEnabled(true);
                setting.setJavaScriptCanOpenWindowsAutomatically(true);
                // The cache is off on every API level, so each open posts to the server again.
                if(Build.VERSION.SDK_INT >= 19){ // 4.4版本以上
                    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }else{
                    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                if(Build.VERSION.SDK_INT >= 17){
                    // Page scripts can call this activity's methods under the name "Android", but
                    // only on API 17 and above.
                    mWebView.addJavascriptInterface(this, "Android");	//注册android代码
                }
                mWebView.setWebChromeClient(new WebChromeClient());
                mWebView.setWebViewClient(new WebViewClient(){
                    //页面开始加载时，记录返回键是否要直接关闭页面
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        LogUtils.d("返回会调用的url==  " + url);
                        mBackToSkip = "0";
                        if(url.endsWith("/playment/reNewdownew")){
                            mBackToSkip = "1";
                        }
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        shouldHtmlBackApp = "0";
                        LogUtils.d("shouldHtmlBackApp=== " + shouldHtmlBackApp);
                        boolean result = false;
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        String host = uri.getHost();
                        if("andedupayapi".equals(scheme)) {
                            //页面通知客户端的回调地址

                            if ("shouldHtmlBackApp".equals(host)) {
                                String value = uri.getQueryParameter("value");
                                shouldHtmlBackApp = "" + value;
                            }
                            result = true;

                        } else {
                            mWebView.loadUrl(url);
                            result = true;
                        }
                        return result;
                    }
                });
                
                // An empty token extra aborts onCreate with an exception before any request is
                // made.
                if(StringUtils.isEmpty(token)){
                    throw new IllegalStateException("need an accessToken, but now is null");
                }
                StringBuilder sb = new StringBuilder();
                BaseApplication.getInstance().getRequestParamOrigin();
                String xxtAccessToken = BaseApplication.getInstance().getXxtAccessToken();
                if (TextUtils.isEmpty(xxtAccessToken)) {
                    throw new IllegalStateException("need an accessToken, but now is null");
                }
                // The plain text is "accessToken,now,random"; if Des3.encode throws, encode stays
                // "" and the request still goes out with an empty extend field.
                sb.append(xxtAccessToken).append(",").append(Utilities.formatNow(null)).append(",").append(Utilities.randomInt());
                String encode = "";
                try {
                    encode = Des3.encode(sb.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (TextUtils.isEmpty(token)) {
                    throw new IllegalStateException("need an accessToken, but now is null");
                }
                try {
                    params = new HashMap<String, String>();
                    params.put("user_id", "" + BaseApplication.getInstance().getCurrentAccount().getUserId());
                    params.put("group_id", productId);
                    params.put("type", type);
                    params.put("origin", BaseApplication.getInstance().getRequestParamOrigin());
                    // extend is URL-encoded here and again in the loop below, so it is
                    // double-encoded in the body; for example, "+" becomes "%2B" here and "%252B"
                    // in postData.
                    params.put("extend", URLEncoder.encode(encode,"UTF-8"));
                    params.put("source", "app");
                    // The field order in the body follows HashMap iteration, so it is not fixed.
                    Set<String> keys = params.keySet();
                    Iterator<String> i = keys.iterator();
                    while(i.hasNext()){
                        String key = i.next();
                        try {
                            postData += "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.get(key), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The map always has six entries, so postData is never empty here; for
                    // example, "&source=app&type=buy" becomes "source=app&type=buy".
                    postData  = postData.substring(1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                mWebView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
                
            }
        }

    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.common_title_left:
                if("1".equals(mBackToSkip)){
                    setResult(RESULT_OK);
                    finish();
                }
                if("1".equals(shouldHtmlBackApp)){
                    setResult(RESULT_OK);
                    finish();
                }
                if(mWebView == null || !mWebView.canGoBack()) {
                    setResult(RESULT_OK);
                    finish();
                }else {
                    mWebView.goBack();
                }
                break;
            // The close button always finishes with RESULT_OK, whatever the page history.
            case R.id.app_close:
                setResult(RESULT_OK);
                finish();
                break;
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
