/*
 * Drives the app under Robolectric through the inherited host and fake server to check a class's
 * information screen and the list of one's classes. Each test logs in with an account and role,
 * moves between screens by clicking view ids or visible texts, and then asserts which activity is
 * on top and what text it shows. The expected texts come from the server's seeded store: class
 * 101, its school and area, its members and a post in its space.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.activity.person.FriendQRcodeActivity;
import com.ralsarex.mobile72.studywithme.activity.register.JoinClassPreScanActivity;
import com.ralsarex.mobile72.studywithme.fragment.ClassDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A class's information from its group chat, and the list of one's classes with its join button. */
@RunWith(RobolectricTestRunner.class)
public class ClassInfoTest extends AppRun {

    @Test
    public void groupChatTitleShowsTheClassItsMembersQrCodeAndSpace() throws Exception {
        launchAndLogIn("parent1", "家长");
        // Opens the chat for class 101 directly by intent rather than through the contacts list;
        // the title's right button there leads to the class information.
        host.start(NewChatActivity.getIntent(host.app, 101, "三年级一班"));
        host.click("common_title_right");
        assertScreen(ClassInfosActivity.class);
        // The screen text is one run of visible texts joined by " | ", so a single contains()
        // checks both the entries and their order: class, area and school, space entry, then the
        // members.
        assertTrue(host.screen(), host.screen().contains("三年级一班 | 江岸区 实验小学 | 进入班级空间 | 班级成员 | 王老师 | 小明爸爸 | 小明"));

        host.click("rlyClsCode");
        assertScreen(FriendQRcodeActivity.class);
        // The QR screen is handed a path made of the login server, the QR endpoint and the class
        // id appended with no separator, so for this class it ends in "101".
        assertEquals(Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode + 101, host.top().getIntent().getStringExtra("path"));
        host.back();
        host.click("tvEnterSpace");
        assertScreen(ClassDynamicActivity.class);
        assertTrue(host.screen(), host.screen().contains("明天上午九点去公园春游"));
    }

    @Test
    public void myClassesListTheClassAndOfferJoiningAnother() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("chat_btn");
        host.click("好友");
        host.click("my_class_btn");
        assertScreen(MyClassActivity.class);
        assertTrue(host.screen(), host.screen().contains("三年级一班（3人）"));
        host.click("common_title_right");
        assertScreen(JoinClassPreScanActivity.class);
    }

    @Test
    public void pupilMayNotJoinAClassFromMyClasses() throws Exception {
        launchAndLogIn("pupil1", "学生");
        host.start(new android.content.Intent(host.app, MyClassActivity.class));
        // A pupil gets no join button at all: the title's right view does not exist, so host.view
        // returns null rather than a hidden view.
        assertNull(host.view("common_title_right"));
    }
}
