/*
 * Covers notices from both sides: a teacher writes, records and sends them or keeps drafts, and a
 * parent reads one and hears its voice. It also sets the do-not-disturb hours, which need the chat
 * service bound first, and opens the latest questions from a pushed answer. Drafts are counted in
 * the app's local database, while sent notices, read marks and settings are checked in
 * server.store.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.socket.SocketService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Store;

/** Notices and drafts, the do-not-disturb window, the latest questions from a push. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppRun {

    /** The teacher (who has no teaching book, so its screen stays) opens the notice list. */
    private void teacherOpensNotices() throws Exception {
        launchAndLogIn("teacher", "教师");
        // The notice list is started directly rather than through the menus.
        host.start(new Intent(host.app, NoticeListActivity.class));
        assertScreen(NoticeListActivity.class);
    }

    private void saveDraft(String text) {
        host.click("common_title_right");
        host.type("notice_add_content", text);
        // Backing out of a written notice brings up a prompt whose save button keeps the text as a
        // draft.
        host.back();
        host.click("保存");
    }

    @Test
    public void teacherSendsANoticeWithVoiceToAClass() throws Exception {
        teacherOpensNotices();
        host.click("common_title_right");
        host.click("notice_add_class_ly");
        // The class label carries its member count; choosing it is what sends the notice to class
        // 101.
        host.click("三年级一班（2人）");
        host.click("确定");
        host.type("notice_add_content", "明天春游，请带好水和午饭。");
        // Holding the record button for 1500 ms records the voice that voiceUrl must then point
        // to.
        host.hold("notice_add_record", 1500);
        host.click("common_title_right");

        assertScreen(NoticeListActivity.class);
        String screen = host.screen();
        // The new notice is listed above the seeded one, so the newest comes first.
        assertTrue(screen, screen.indexOf("明天春游") < screen.indexOf("本周五下午召开家长会"));
        JSONObject sent = server.store.where("notices", "content", "明天春游，请带好水和午饭。").get(0);
        assertEquals("[101]", sent.optJSONArray("classIds").toString());
        assertFalse(sent.optString("voiceUrl").isEmpty());
    }

    @Test
    public void draftsComeFirstAndALongPressDeletesOnlyThatOne() throws Exception {
        teacherOpensNotices();
        saveDraft("草稿一：下周一升旗");
        saveDraft("草稿二：运动会报名");
        String screen = host.screen();
        // Both drafts are listed above the seeded notice.
        assertTrue(screen, screen.indexOf("草稿一") < screen.indexOf("端午节放假三天")
                && screen.indexOf("草稿二") < screen.indexOf("端午节放假三天"));

        host.longClick("草稿一：下周一升旗");
        host.click("确定");
        assertFalse(host.screen(), host.screen().contains("草稿一"));
        assertTrue(host.screen(), host.screen().contains("草稿二：运动会报名"));
        // Only the kept draft remains in the app's own database, so the long press removed exactly
        // one row.
        assertEquals(1, BaseApplication.getInstance().getDB().getNotices().size());
    }

    @Test
    public void parentReadsANoticeAndItsVoicePlays() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("通知");
        assertScreen(NoticeListActivity.class);
        host.click("本周五下午召开家长会，请家长准时参加。");
        assertScreen(NoticeDetailActivity.class);
        assertTrue(host.screen(), host.screen().contains("王丽") && host.screen().contains("2s'"));
        assertEquals(1, ((ViewGroup) host.view("sudoku_images_display")).getChildCount());
        // Opening the detail marks notice 802 as read by user 2001 on the server.
        assertTrue(Store.ids(server.store.find("notices", 802), "readIds").contains(2001L));
        // The helper borrowed from HomeworkTest must report some audio played after tapping
        // notice_voice_play.
        assertTrue(HomeworkTest.bytesPlayed(host, "notice_voice_play") > 0);
    }

    @Test
    public void doNotDisturbWindowIsSavedAndShownAgain() throws Exception {
        // The reminder settings need the chat service bound, as it is once chat has started.
        SocketService chat = Robolectric.buildService(SocketService.class).create().get();
        // Robolectric then hands chat's binder to any bindService call for SocketService; it must
        // be set before startImServiceIfNeed binds.
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, SocketService.class), chat.onBind(null));
        launchAndLogIn("parent1", "家长");
        BaseApplication.getInstance().startImServiceIfNeed();
        host.click("title_bar_left_menu");
        host.click("提醒设置");
        assertScreen(CommonActivity.class);
        host.click("message_shield_cb");
        host.click("message_shield_time_layout");
        assertScreen(TimeSettingActivity.class);
        NumberPicker hours = (NumberPicker) ((ViewGroup) host.view("timepick_start")).getChildAt(0);
        // The start wheel opens on 22, the preset start hour of the window.
        assertEquals(22, hours.getValue());
        tapOffTheMiddle(hours);
        // The string is built from the wheel's new value, so 23 gives 23:00, the form the server
        // is expected to store.
        String start = String.format("%02d:00", hours.getValue());
        assertFalse(start.equals("22:00"));
        host.click("完成");

        assertScreen(CommonActivity.class);
        List<JSONObject> settings = server.store.where("botherSettings", "userId", 2001);
        // Checking the shield box stores status 1 along with the new start time for user 2001.
        assertEquals(1, settings.get(0).optInt("status"));
        assertEquals(start, settings.get(0).optString("startTime"));
        host.back();
        host.click("提醒设置");
        assertEquals(start, text("start_time_tv"));
        // The end time is not touched and keeps its 07:00 value.
        assertEquals("07:00", text("end_time_tv"));
    }

    /** A finger taps a wheel off its middle: the value beside the selected one comes up. */
    private void tapOffTheMiddle(View wheel) {
        // Both events share one position and only 50 ms apart, so the wheel sees a tap, not a
        // drag.
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // Five sixths of the height lies below the centre, e.g. 250 of 300 against 150, so the tap
        // lands on the row after the selected one.
        float y = wheel.getHeight() * 5 / 6f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waiting lets the wheel finish moving before its value is read.
        host.waitFor(600);
    }

    @Test
    public void latestQuestionsOpenFromAnAnswerPush() throws Exception {
        launchAndLogIn("parent1", "家长");
        // The inner message travels as a JSON string inside the push, not as a nested object.
        host.push(new JSONObject().put("message", new JSONObject().put("type", 3).put("title", "新回答")
                .put("content", "李小红回答了你的问题").put("type_id", 501).put("timestamp", "2024/05/21 09:00:00")
                .put("from", new JSONObject().put("id", 3002).put("name", "李小红")).toString()));
        // Tapping the notification the push raised must open the latest-questions screen.
        host.tapNotification();
        assertScreen(NotificationQuestionActivity.class);
        assertTrue(host.screen(), host.screen().contains("最新提问") && host.screen().contains("三位数乘两位数怎么验算？"));
    }
}
