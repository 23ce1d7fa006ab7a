/*
 * Covers what the main screen reaches once a user is logged in: each bottom tab, the side menu, a
 * redirect for users without a teaching book, notification-style intents and a link from outside.
 * Every check reads the visible text through host.screen() or the front activity through
 * assertScreen.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralsarex.mobile72.studywithme.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen: its tabs and side menu, the teaching-book check, the targets it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppRun {

    @Test
    public void eachTabAndTheSideMenuOpen() throws Exception {
        launchAndLogIn("parent1", "家长");
        // Each pair is a tab's view id and a text the screen must contain after clicking it, and
        // the id goes into the failure message so a failing tab is named.
        String[][] tabs = {{"resource_btn", "同步课堂"}, {"education_btn", "教育资讯"}, {"chat_btn", "好友"},
                {"askanswer_btn", "在线问答"}, {"app_btn", "推荐应用"}, {"home_school_btn", "班级空间"}};
        for (String[] tab : tabs) {
            host.click(tab[0]);
            assertTrue(tab[0] + ": " + host.screen(), host.screen().contains(tab[1]));
        }
        host.click("title_bar_left_menu");
        assertTrue(host.screen(), host.screen().contains("张伟") && host.screen().contains("退出登录"));
        // Opening the side menu must not leave the main activity.
        assertScreen(MainActivity.class);
    }

    @Test
    public void userWithoutATeachingBookIsAskedToSetOne() throws Exception {
        // pupil1 has no teaching book, so the app moves on to choosing one instead of staying on
        // the main screen.
        launchAndLogIn("pupil1", "学生");
        assertScreen(SetTeachBookActivity.class);
    }

    @Test
    public void notificationCommandsSwitchTabsAndOpenDetails() throws Exception {
        launchAndLogIn("parent1", "家长");
        // The flags bring the running main activity back instead of stacking a new one; cmd 300 is
        // expected to bring the news tab up.
        Intent tab = new Intent(host.app, MainActivity.class).putExtra("cmd", 300L).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        host.start(tab);
        assertScreen(MainActivity.class);
        assertTrue(host.screen(), host.screen().contains("教育资讯"));

        // Copying tab keeps its flags and overwrites the cmd extra; with a news id the same kind
        // of intent opens the news detail instead.
        host.start(new Intent(tab).putExtra("cmd", 301L).putExtra("newsid", 1L));
        assertScreen(NewsDetailActivity.class);
    }

    @Test
    public void linkFromTheBrowserOpensInTheRunningApp() throws Exception {
        launchAndLogIn("parent1", "家长");
        // Going home first makes the link arrive while the app is already running in the
        // background.
        host.home();
        // Both query values are percent-encoded UTF-8, and the screen check below expects advTitle
        // in decoded form.
        host.open("studywithme://open?advTitle=%E6%B4%BB%E5%8A%A8&auth=0&advUrl="
                + "http%3A%2F%2F127.0.0.1%3A8095%2Feducloud%2Fadv%2Fpage%2F1");
        assertScreen(Html5CookieActivity.class);
        assertTrue(host.screen(), host.screen().contains("活动"));
        // the ad page shares itself through the app; no QQ client is installed here
        host.click("分享");
        host.click("qq_friend_tv");
        assertEquals("分享失败", host.toastText());
    }
}
