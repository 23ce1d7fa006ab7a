/*
 * Shows a web page in a WebView, taking the address and a display name from the "URL" and "name"
 * arguments. JavaScript is on and caching is off. Link clicks are checked against the WebView's
 * history: with no entry yet the WebView loads the URL itself. Later links that contain either
 * marker string load in place, and all others open in Html5CookieActivity with the name.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;

public class NewsCategoryHtmlFragment extends BaseFragment {
    private String url;
    private String name;
    private WebView webView;

    /**
     * URLs containing either substring stay inside this WebView; all other links open in a new
     * activity.
     */
    private String strMove = "move_relocation";
    private String strProvince = "province";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.study_webview, container, false);
        webView = (WebView) v.findViewById(R.id.webView);
        Bundle argBundle = getArguments();
        // Without arguments, url and name stay null.
        if (argBundle != null) {
            url = argBundle.getString("URL");
            name = argBundle.getString("name");
        }

        webView.loadUrl(url);
        WebSettings mWSettings = webView.getSettings();
        mWSettings.setBuiltInZoomControls(false);
        mWSettings.setUseWideViewPort(true);

        mWSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWSettings.setEnableSmoothTransition(true);

        // Every page is fetched from the network, never from cache.
        mWSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWSettings.setAppCacheEnabled(false);
        mWSettings.setPluginState(WebSettings.PluginState.ON);
        mWSettings.setJavaScriptEnabled(true);

        mWSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("ZQK:url", url);
                // The current history index is -1 when nothing has loaded yet.
                int i = view.copyBackForwardList().getCurrentIndex();
                LogUtils.d("ZQK:index", i + "");
                boolean value = true;
                // No history entry yet: let the WebView load the URL itself
                if (-1 == i) {
                    value = false;
                } else {
                    if(url.contains(strMove) || url.contains(strProvince)){
                        view.loadUrl(url);
                    }else {
                        Html5CookieActivity.startActivity(getActivity(), url, name);
                    }
                    // Returning true tells the WebView the app has handled the URL, so the WebView
                    // does not load it again.
                    value = true;
                }
                return value;
            }

        });
        return v;
    }


}
