/*
 * Covers the class space: how each role gets in, the class feed with paging and refresh, likes and
 * comments, avatars, shared courses, pictures, the title bar, and switching classes. Users with
 * one class land straight on ClassDynamicActivity. The teacher picks from ClassSpaceActivity and
 * switches through the title's middle popup. Several tests change the store after the screen has
 * loaded and then refresh, by a pull or by a RefreshClassesEvent. This shows the feed re-reads the
 * server and does not keep its first result.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.ClassSpaceActivity;
import com.ralsarex.mobile72.studywithme.activity.CreateQRCodeActivity;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.activity.ViewImagePagerActivity;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonInfoActivity;
import com.ralsarex.mobile72.studywithme.event.RefreshClassesEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import server.Json;

/** The class space: its way in, the class feed, likes and comments, the class switch. */
@RunWith(RobolectricTestRunner.class)
public class ClassFeedTest extends AppRun {

    /**
     * parent1 belongs to one class, so the class-space button skips the class list and opens that
     * class's feed at once.
     */
    @Test
    public void parentOfOneClassGoesStraightToItsFeed() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("班级空间");
        assertScreen(ClassDynamicActivity.class);
        assertTrue(host.screen(), host.screen().contains("三年级一班") && host.screen().contains("明天上午九点去公园春游")
                && host.screen().contains("小明爸爸:收到，谢谢王老师！"));
    }

    @Test
    public void teacherPicksOneOfHerClassesThenSwitchesClass() throws Exception {
        launchAndLogIn("teacher", "教师");
        // The teacher has more than one class, so the class list is started directly and a class
        // is picked from it.
        host.start(new Intent(host.app, ClassSpaceActivity.class));
        host.click("三年级二班");
        assertScreen(ClassDynamicActivity.class);
        assertTrue(host.screen(), host.screen().contains("本周五下午开家长会"));

        // The title's middle text opens the class switch; picking the other class replaces the
        // feed, so the first class's notice is gone.
        host.click("common_title_middle");
        host.click("三年级一班");
        assertTrue(host.screen(), host.screen().contains("明天上午九点去公园春游") && !host.screen().contains("家长会"));
    }

    @Test
    public void feedPagesAndPullsToRefresh() throws Exception {
        // Seeds twelve extra dynamics in class 102 so its feed needs more than one page of ten.
        for (int i = 1; i <= 12; i++) {
            server.store.add("dynamics", Json.obj("id", 600 + i, "classId", 102, "userId", 2002, "content", "第" + i + "条",
                    "time", "2024-05-01 10:00:00", "images", new JSONArray(), "praiseUserIds", new JSONArray(),
                    "comments", new JSONArray()));
        }
        launchAndLogIn("teacher", "教师");
        host.start(ClassDynamicActivity.getIntent(host.app, 102, "三年级二班"));
        // Counts rows through the adapter minus header and footer views, so only dynamics are
        // counted.
        ListView list = (ListView) ((com.ralsarex.ui.widget.PullToRefreshListView) host.view("base_pull_list")).getRefreshableView();
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Loading more brings in the rest: the twelve added rows plus the class's seeded dynamic
        // make 13.
        host.pull("base_pull_list", true);
        assertEquals(13, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Edits the stored dynamic after it was shown, then pulls down. The refresh drops back to
        // a first page of ten and shows the new text, proving the rows are fetched again.
        server.store.find("dynamics", 803).put("content", "家长会改到下周一");
        host.pull("base_pull_list", false);
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(host.screen(), host.screen().contains("家长会改到下周一"));
    }

    @Test
    public void likeCountsOnceAndACommentShowsUnderTheDynamic() throws Exception {
        openFeedOfClass1As("pupil1", "学生");
        // A second tap on the like button leaves both the count and praiseUserIds at one entry,
        // the pupil's id 3001.
        host.click("dynamic_zan");
        assertEquals("1", text("dynamic_zan").trim());
        assertTrue(server.store.find("dynamics", 802).getJSONArray("praiseUserIds").toString().contains("3001"));
        host.click("dynamic_zan");
        assertEquals("1", text("dynamic_zan").trim());
        assertEquals(1, server.store.find("dynamics", 802).getJSONArray("praiseUserIds").length());

        // The comment bar opens from the dynamic, and the sent comment shows as author:text under
        // it.
        host.click("comment_input_layout");
        host.type("input_comment", "我也去分享");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("小明:我也去分享"));
    }

    @Test
    public void joinedClassJoinsTheClassChoiceOnRefresh() throws Exception {
        openFeedOfClass1As("pupil1", "学生");
        // With a single class the title shows no switch triangle.
        assertEquals(View.GONE, host.top().findViewById(R.id.common_title_triangle).getVisibility());
        // Adds class 102 to the pupil in the store and posts RefreshClassesEvent; settle lets the
        // feed reload its classes before the popup is opened.
        server.store.userByAccount("pupil1").getJSONArray("classIds").put(102);
        EventBus.getDefault().post(new RefreshClassesEvent());
        host.settle();
        host.click("common_title_middle");
        assertTrue(host.screen(), host.screen().contains("popup: 三年级一班 | 三年级二班"));
    }

    @Test
    public void avatarOpensTheAuthorsProfile() throws Exception {
        openFeedOfClass1As("parent1", "家长");
        host.click("photo");
        assertScreen(PersonInfoActivity.class);
    }

    @Test
    public void sharedCourseOpensFromItsDynamic() throws Exception {
        // Seeds a dynamic with empty content but a type and typeId, which the feed shows as a
        // shared course.
        server.store.add("dynamics", Json.obj("id", 850, "classId", 101, "userId", 2001, "content", "", "type", 100045,
                "typeId", 601, "time", "2024-05-22 08:00:00"));
        openFeedOfClass1As("parent1", "家长");
        assertTrue(host.screen(), host.screen().contains("分享了一个课程"));
        host.click("share_layout");
        // The course screen is checked in host.opened, the list of started activity names, instead
        // of the top screen.
        assertTrue(host.opened.contains(CourseDetailFragActivity.class.getName()));
    }

    @Test
    public void pictureOfADynamicOpensFullScreen() throws Exception {
        openFeedOfClass1As("parent1", "家长");
        // The dynamic's picture grid takes a tap, not a click, to open the image pager.
        host.tap("sudoku_images_display");
        assertScreen(ViewImagePagerActivity.class);
    }

    @Test
    public void titleButtonShowsTheClassQrCodeAndTheBarOpensTheGroupChat() throws Exception {
        openFeedOfClass1As("parent1", "家长");
        host.click("common_title_right_btn");
        assertTrue(host.opened.contains(CreateQRCodeActivity.class.getName()));
        // Reopens the feed after the QR-code screen was started, so class_send_btn is on the top
        // screen again.
        host.start(ClassDynamicActivity.getIntent2(host.app, 101, "三年级一班", true));
        host.click("class_send_btn");
        assertScreen(NewChatActivity.class);
    }

    /** Logs in and opens the feed of 三年级一班 as a one-class user's class-space button does. */
    private void openFeedOfClass1As(String account, String role) throws Exception {
        launchAndLogIn(account, role);
        host.start(ClassDynamicActivity.getIntent2(host.app, 101, "三年级一班", true));
    }
}
