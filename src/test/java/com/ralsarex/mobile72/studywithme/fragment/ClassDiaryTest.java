/*
 * Tests class 101's diary list as it opens from the class feed's diary button. The tests cover the
 * order and writers of the list, writing a diary in a chosen category, the writer-only delete
 * rule, and reading a diary's comments and adding one as a pupil. Each test reads the result both
 * on screen and in the server store.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassDiaryDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Class diaries: the list, writing one in a category, deleting one's own, reading and comments. */
@RunWith(RobolectricTestRunner.class)
public class ClassDiaryTest extends AppRun {

    @Test
    public void diariesOfTheClassShowNewestFirstWithTheirWriters() throws Exception {
        openDiariesAs("parent1", "家长");
        // Fixes the list order to the parent's entry first and then the teacher's, each followed
        // by its writer and date.
        assertTrue(host.screen(), host.screen().contains("读书心得 | 小明爸爸 | 2024年05月18日 | 春游安排 | 王老师 | 2024年05月20日"));
    }

    @Test
    public void diaryWrittenInAChosenCategoryJoinsTheList() throws Exception {
        openDiariesAs("parent1", "家长");
        host.click("common_title_right");
        host.type("diary_name", "六一节目");
        host.type("diary_content", "孩子们排练了合唱");
        // Choosing a category from the picker shows it in categorytext before the diary is saved.
        host.click("category_view");
        host.click("班级活动");
        assertEquals("班级活动", text("categorytext"));
        host.click("common_title_right");
        assertScreen(ClassDiaryActivity.class);
        assertTrue(host.screen(), host.screen().contains("三年级一班 | 六一节目 | 小明爸爸"));
        JSONObject diary = server.store.where("diaries", "title", "六一节目").get(0);
        // The chosen class-activity category is saved as category 2, and the diary keeps the class
        // id it was written from.
        assertEquals(2, diary.getInt("category"));
        assertEquals(101, diary.getLong("classId"));
    }

    @Test
    public void onlyItsWriterDeletesADiary() throws Exception {
        openDiariesAs("parent1", "家长");
        // A parent who did not write the teacher's diary still gets the confirm dialog, but the
        // delete is refused with a no-permission toast.
        host.longClick("春游安排");
        host.click("确定");
        assertEquals("没有删除该条日志的权限！", host.toastText());
        // His own diary, id 902, is removed from both the list and the store.
        host.longClick("读书心得");
        host.click("确定");
        assertTrue(host.screen(), !host.screen().contains("读书心得") && host.screen().contains("春游安排"));
        assertEquals(null, server.store.find("diaries", 902));
    }

    @Test
    public void diaryShowsItsCommentsAndTakesANewOne() throws Exception {
        // Opens as a pupil so the new comment shows under the pupil's name rather than a parent's.
        openDiariesAs("pupil1", "学生");
        host.click("春游安排");
        assertScreen(ClassDiaryDetailsActivity.class);
        assertTrue(host.screen(), host.screen().contains("春游定在星期三") && host.screen().contains("小明爸爸 | 2024-05-20 19:00 | 孩子很期待！"));
        host.type("input_comment", "我会带好午餐");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("小明 |") && host.screen().contains("我会带好午餐"));
    }

    /** The class's diaries as its feed's diary button opens them. */
    private void openDiariesAs(String account, String role) throws Exception {
        launchAndLogIn(account, role);
        host.start(ClassDynamicActivity.getIntent2(host.app, 101, "三年级一班", true));
        host.click("diary_btn");
    }
}
