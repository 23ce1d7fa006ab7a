package com.ralsarex.mobile72.studywithme.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.RecommendAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** The app centre: my apps, managed, reordered and added again; the recommended list; opening a web app. */
@RunWith(RobolectricTestRunner.class)
public class AppCentreTest extends AppRun {

    @Test
    public void removeAnAppThenAddItAgainAndOpenIt() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        host.click("manage");
        host.click("common_title_right_btn");
        host.click("check_image");
        host.click("确定");
        assertEquals("[1]", myApps().toString());
        host.back();
        host.back();
        host.click("删除");
        host.click("确定");
        assertEquals("[]", myApps().toString());
        assertTrue(host.screen(), host.screen().contains("未添加"));

        host.click("添加");
        host.click("确定");
        assertEquals("[1]", myApps().toString());
        host.click("more");
        assertScreen(RecommendAppActivity.class);
        assertTrue(host.screen(), host.screen().contains("口算练习"));
        host.back();
        host.click("立即体验");
        host.click("打开");
        assertScreen(Html5Activity.class);
    }

    @Test
    public void dragMyAppsIntoAnotherOrder() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        host.click("manage");
        host.click("common_title_right_btn");
        host.drag("家校互动", "成长套餐");
        host.click("确定");
        assertEquals("[1, 4]", myApps().toString());
        assertTrue(host.screen(), host.screen().contains("家校互动 | 成长套餐"));
    }

    private Object myApps() {
        return Store.ids(server.store.where("myApps", "userId", 2001).get(0), "appIds");
    }
}
