package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.Json;

/** The web pages the app opens: an H5 app with a product token, an OAuth app and its refusal, sharing a banner page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppRun {

    @Test
    public void webAppsOpenTheirPagesAndLeavingRecordsTheStudy() throws Exception {
        String token = openTheFirstWebApp();
        assertEquals(Consts.WEB_APPLICATION_HOST + "app/1?accesstoken=" + token, page());
        assertTrue(server.store.object("productTokens").has(token));
        host.back();
        host.click("确定");
        List<JSONObject> records = server.store.where("studyRecords", "userId", 2001);
        assertEquals("1", records.get(0).optString("resourceId"));
        host.back();
        host.click("home_school_btn");
        host.click("common_app1");
        assertScreen(HtmlAppActivity.class);
        // the OAuth page sends the WebView on to the web app (outside this machine) with a code for the user
        String code = page().substring(page().indexOf("?code=") + 6);
        assertEquals("http://edu.example/msdx/m/?code=" + code, page());
        assertEquals(2001, server.store.object("productTokens").getJSONObject(code).optLong("userId"));
        // the web app's page has finished: its loading dialog is gone
        assertFalse(host.screen(), host.screen().contains("加载中"));
    }

    @Test
    public void webAppAddressesWithAQueryGetTheTokenAddedAndTheAppsOwnLinkStaysInTheApp() throws Exception {
        // the web app's address holds a query already
        Json.put(server.store.find("apps", 1), "page", "app/1?x=1");
        String token = openTheFirstWebApp();
        assertEquals(Consts.WEB_APPLICATION_HOST + "app/1?x=1&accesstoken=" + token, page());
        // the server's pages hold no such links: the WebView hands the page's links to its client, as for a tap
        WebView webView = (WebView) host.view("webView");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, Consts.WEB_APPLICATION_HOST + "app/3?from=1"));
        host.settle();
        assertEquals(Consts.WEB_APPLICATION_HOST + "app/3?from=1&accesstoken=" + token, page());
        assertTrue(host.screen(), host.screen().contains("欢迎使用名师课堂"));
        // the payment page's way back to the app is the app's to take, not a page to load
        assertTrue(client.shouldOverrideUrlLoading(webView, "andedupayapi://shouldHtmlBackApp?value=1"));
        host.settle();
        assertEquals(Consts.WEB_APPLICATION_HOST + "app/3?from=1&accesstoken=" + token, page());
    }

    /** Opens the first web app of the app centre as parent1; returns the token its address carries. */
    private String openTheFirstWebApp() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        host.click("立即体验");
        host.click("打开");
        assertScreen(Html5Activity.class);
        return page().substring(page().indexOf("accesstoken=") + 12);
    }

    @Test
    public void anOAuthPageThatFindsNoLogInAsksToLogInAgain() throws Exception {
        launchAndLogIn("parent1", "家长");
        ReflectionHelpers.<java.util.Map<?, ?>>getField(server.store, "tokens").clear();
        host.click("common_app1");
        assertScreen(HtmlAppActivity.class);
        assertTrue(host.screen(), host.screen().contains("{\"error\":\"unauthorized\"}"));
        assertTrue(host.screen(), host.screen().contains("dialog: 您的登录信息已失效,请重新登录"));
        host.click("确定");
        assertScreen(MainActivity.class);
    }

    @Test
    public void aBannerPageSharesThroughTheAppThatSaysWhatTheSharingServiceReports() throws Exception {
        openTheBannerPage();
        host.click("分享");
        assertTrue(host.screen(), host.screen().contains("popup: 微信朋友圈 | 微信好友 | QQ空间 | QQ好友 | 新浪微博"));
        host.click("wechat_friend_tv");
        assertEquals(host.app.getString(com.ralsarex.mobile72.studywithme.R.string.ssdk_wechat_client_inavailable), host.toastText());
    }

    @Test
    public void aBannerPageGivesTheDeviceIdToPagesOfItsOwnHostOnly() throws Exception {
        WebView webView = openTheBannerPage();
        // the WebView tells its client that a page finished: one elsewhere, then one of the app's server
        WebViewClient client = shadowOf(webView).getWebViewClient();
        List<String> scripts = ReflectionHelpers.getField(shadowOf(webView), "scripts");
        client.onPageFinished(webView, "http://edu.example/other");
        assertTrue(scripts.toString(), scripts.isEmpty());
        client.onPageFinished(webView, Consts.WEB_APPLICATION_HOST + "h5/yxhd");
        assertTrue(scripts.toString(), scripts.get(0).startsWith("getAndeduAppUDID("));
    }

    @Test
    public void aBannerPageOpensTheAddressThatASinaWeiboLinkCarries() throws Exception {
        WebView webView = openTheBannerPage();
        String address = Consts.WEB_APPLICATION_HOST + "h5/yxhd?from=weibo";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sinaweibo://browser?url=" + address));
        host.settle();
        assertEquals(address, page());
    }

    /** A parent opens the banner page from a link, as the browser hands it on; its WebView. */
    private WebView openTheBannerPage() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.home();
        host.open("studywithme://open?advTitle=%E6%B4%BB%E5%8A%A8&auth=1&productMark=yxhd");
        assertScreen(NewHtml5CookieActivity.class);
        return (WebView) host.view("webView");
    }

    private String page() {
        return shadowOf((WebView) host.view("webView")).getLastLoadedUrl();
    }
}
