/*
 * WebView whose three constructors each append an app tag and the application's request origin to
 * the default user agent.
 */
package com.ralsarex.mobile72.studywithme.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsarex.mobile72.studywithme.BaseApplication;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        configCustomUserAgent();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configCustomUserAgent();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configCustomUserAgent();
    }
    
    private void configCustomUserAgent(){
        WebSettings setting = getSettings();
        String userAgent = setting.getUserAgentString();
        // A space separates the tag from the default agent, giving "<default>
        // andedu_app/<origin>"; requests made by this view carry it.
        userAgent += " andedu_app/" + BaseApplication.getInstance().getRequestParamOrigin();
        setting.setUserAgentString(userAgent);
    }
}
