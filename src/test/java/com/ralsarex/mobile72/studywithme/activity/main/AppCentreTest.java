/*
 * Drives the app centre end to end through the AppRun host against the in-memory server store,
 * checking both what the screen shows and what the store now holds. The tests log in as parent1,
 * whose my-apps list starts as app 4 then app 1. Managing that list, reordering it, adding a
 * package and pulling the recommended list each change or read the store's myApps record for user
 * 2001. The myApps helper reads that record's appIds after each step.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.Html5Activity;
import com.ralsarex.mobile72.studywithme.activity.RecommendAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Json;
import server.Store;

/** The app centre: my apps, managed, reordered and added again; the recommended list; opening a web app. */
@RunWith(RobolectricTestRunner.class)
public class AppCentreTest extends AppRun {

    @Test
    public void removeAnAppThenAddItAgainAndOpenIt() throws Exception {
        // The manage screen shows the first check image on app 4, so unchecking it and confirming
        // leaves only app 1 in the store.
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        host.click("manage");
        host.click("common_title_right_btn");
        host.click("check_image");
        host.click("确定");
        assertEquals("[1]", myApps().toString());
        host.back();
        host.back();
        // Removing the last app from the home list empties appIds, and the screen then shows the
        // not-added placeholder text.
        host.click("删除");
        host.click("确定");
        assertEquals("[]", myApps().toString());
        assertTrue(host.screen(), host.screen().contains("未添加"));

        // Adding restores app 1, so the store goes back to the one-element list.
        host.click("添加");
        host.click("确定");
        assertEquals("[1]", myApps().toString());
        // The "more" button leads to the recommended list, which includes an app not yet in my
        // apps.
        host.click("more");
        assertScreen(RecommendAppActivity.class);
        assertTrue(host.screen(), host.screen().contains("口算练习"));
        host.back();
        // Opening a recommended web app takes two taps, the try-now button and then open, and
        // lands on Html5Activity.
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
        // Dropping the second app onto the first swaps them, so the initial order 4, 1 is saved as
        // 1, 4 and the screen lists them in that order.
        host.drag("家校互动", "成长套餐");
        host.click("确定");
        assertEquals("[1, 4]", myApps().toString());
        assertTrue(host.screen(), host.screen().contains("家校互动 | 成长套餐"));
    }

    @Test
    public void eachPackageInMyAppsOpensWithItsOwnApps() throws Exception {
        // Seeds a package app whose contains array names apps 3 and 5, then appends its id to
        // parent1's appIds so it becomes the third my-apps tile.
        server.store.add("apps", Json.obj("id", 6, "name", "阅读套餐", "desc", "名师和点读，一起订购。", "starttype", "0", "appAuth", "0",
                "page", "app/6", "logo", "placeholder", "productId", "ydtc", "isSales", 2, "price", "12元/月", "isMonthly", 1,
                "isPackage", 1, "contains", new org.json.JSONArray("[3, 5]"), "version", "1.0", "online", true));
        Store.addId(server.store.where("myApps", "userId", 2001).get(0), "appIds", 6);
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        // my apps: 成长套餐, 家校互动, then the new package
        host.click("myapp_pic#3");
        assertScreen(CombinationPackageActivity.class);
        String screen = host.screen();
        assertTrue(screen, screen.contains("名师课堂") && screen.contains("英语点读"));
        // The package screen lists only the apps named in its contains array, not other apps from
        // my apps or the store.
        assertTrue(screen, !screen.contains("家校互动") && !screen.contains("口算练习"));
    }

    @Test
    public void pullDownShowsANewRecommendedApp() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        host.click("more");
        assertScreen(RecommendAppActivity.class);
        assertTrue(host.screen(), !host.screen().contains("数学思维"));
        // The new app is added to the store only after the list has loaded, so it can appear only
        // after a fresh fetch.
        server.store.add("apps", Json.obj("id", 6, "name", "数学思维", "desc", "每天一道思维题。", "starttype", "0", "appAuth", "0",
                "page", "app/6", "logo", "placeholder", "productId", "sxsw", "isSales", 0, "sorts", new org.json.JSONArray("[1]"), "version", "1.0", "online", true));
        // A pull with false reloads the list from the start, and a pull with true then loads
        // further rows.
        host.pull("app_list", false);
        // the new app is the last row: scrolled down to
        host.pull("app_list", true);
        assertTrue(host.screen(), host.screen().contains("数学思维"));
    }

    /**
     * Returns the appIds of user 2001's only myApps record, so tests can compare its toString with
     * a bracketed list.
     */
    private Object myApps() {
        return Store.ids(server.store.where("myApps", "userId", 2001).get(0), "appIds");
    }
}
