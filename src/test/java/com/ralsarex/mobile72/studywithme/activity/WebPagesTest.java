package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The web pages the app opens: an H5 app with a product token, an OAuth app. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppRun {

    @Test
    public void webAppsOpenTheirPagesAndLeavingRecordsTheStudy() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        host.click("立即体验");
        host.click("打开");
        assertScreen(Html5Activity.class);
        String token = page().substring(page().indexOf("accesstoken=") + 12);
        assertEquals(Consts.WEB_APPLICATION_HOST + "app/1?accesstoken=" + token, page());
        assertTrue(server.store.object("productTokens").has(token));
        host.back(); // the loading dialog: the host's WebView finishes no page
        host.back();
        host.click("确定");
        List<JSONObject> records = server.store.where("studyRecords", "userId", 2001);
        assertEquals("1", records.get(0).optString("resourceId"));
        host.back();
        host.click("home_school_btn");
        host.click("common_app1");
        assertScreen(HtmlAppActivity.class);
        assertTrue(page(), page().startsWith(Consts.WEB_APPLICATION_HOST + "oauth/authorize?") && page().contains("extend="));
    }

    private String page() {
        return shadowOf((WebView) host.view("webView")).getLastLoadedUrl();
    }
}
