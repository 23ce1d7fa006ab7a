/*
 * Walks the home dashboard for a school-login parent, following each entry to the screen it opens
 * and coming back. It covers a news item, the floating red-packet icon, the home-school app and
 * the orders shortcut. Each step relies on the one before it leaving the right activity on top.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.MainActivity;
import com.ralsarex.mobile72.studywithme.activity.MyOrderActivity;
import com.ralsarex.mobile72.studywithme.activity.NewHtml5CookieActivity;
import com.ralsarex.mobile72.studywithme.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab: banner, the floating ad icon, my apps and the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeSchoolTest extends AppRun {

    @Test
    public void dashboardEntriesOpenTheirScreens() throws Exception {
        // This test launches first and then uses schoolLogIn, a different login path from
        // launchAndLogIn, before skipping the splash with iv_skip.
        host.launch();
        schoolLogIn("hb_zhangwei", "家长");
        host.click("iv_skip");
        assertTrue(host.screen(), host.screen().contains("家校互动") && host.screen().contains("考勤"));

        host.click("三年级春季运动会圆满结束");
        assertScreen(NewsDetailActivity.class);
        host.back();
        // The floating icon opens NewHtml5CookieActivity; closing it with app_close returns to the
        // dashboard for the next shortcut.
        host.click("red_packet_iv");
        assertScreen(NewHtml5CookieActivity.class);
        host.click("app_close");
        host.click("category5");
        assertScreen(Html5Activity.class);
        // Reads the URL the WebView last loaded through the Robolectric shadow, because the page
        // address is not shown as screen text.
        String page = shadowOf((WebView) host.view("webView")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Consts.XXT_SERVER + "/andEduH5/index.html?code="));
        assertTrue(host.screen(), host.screen().contains("张伟，欢迎使用家校互动。"));
        // Closing the web app asks for confirmation, and only after the confirm button does
        // MainActivity come back on top.
        host.click("app_close");
        host.click("确定");
        assertScreen(MainActivity.class);
        host.click("category8");
        assertScreen(MyOrderActivity.class);
    }
}
