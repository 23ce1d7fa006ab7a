/*
 * Feeds push payloads to the app through host.push and checks what follows. The checks cover
 * notification texts, per-user counters in SharedPreferences, the push id on the server and in the
 * application, a dialog that leads to the main screen, and a toast. One test shows that a push
 * before log-in posts nothing, so the others log in first. Counters live in a preferences file
 * named by the user's id, and notice switches live in one named by the id plus "Set".
 */
package com.ralsarex.mobile72.studywithme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.content.SharedPreferences;

import com.ralsarex.mobile72.studywithme.activity.MainActivity;
import com.ralsarex.mobile72.studywithme.activity.RegisterIntroduceAcitity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Json;

/** The push services' messages, the JPush notice dialogs, the log-in screen's safety warning. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

    /** The push service hands the app a message (the Baidu message broadcast). */
    private void push(String message) throws Exception {
        host.push(Json.obj("message", message));
    }

    private SharedPreferences counters() {
        // optLong yields 0 for a missing id, so an unknown account would read a file named "0".
        return host.app.getSharedPreferences(server.store.userByAccount("parent1").optLong("id") + "", 0);
    }

    @Test
    public void eachMessageTypePostsItsNotificationAndCounter() throws Exception {
        launchAndLogIn("parent1", "家长");
        // Each pair holds a raw JSON payload and the title that its notification text must start
        // with, followed by a colon.
        String[][] messages = {
                {"{\"type\":1,\"title\":\"作业提醒\",\"content\":\"今天的数学作业已布置\"}", "作业提醒"},
                {"{\"type\":6,\"title\":\"班级通知\",\"from\":{\"name\":\"王丽\"}}", "班级通知"},
                {"{\"type\":2,\"title\":\"好友请求\",\"content\":\"李娜请求加您为好友\"}", "好友请求"},
                {"{\"type\":3,\"title\":\"问题有新回答\",\"content\":\"王老师回答了您的问题\",\"from\":{\"id\":1001},"
                        + "\"type_id\":501,\"timestamp\":\"2024/05/21 10:00:00\"}", "问题有新回答"},
                {"{\"type\":5,\"title\":\"发现新版本\",\"content\":\"V9.0.0 可以更新了\"}", "发现新版本"}};
        for (String[] message : messages) {
            push(message[0]);
            // The payload is the failure message, so a failing case names itself.
            assertTrue(message[0], host.notificationTexts().startsWith(message[1] + ":"));
        }
        // After the five messages, the homework, question and setting counters must read 1, 2 and
        // 1. This pins down which message types count.
        assertEquals(1, counters().getInt(Consts.SP_HOMEWOKE, 0));
        assertEquals(2, counters().getInt(Consts.SP_QUESTION, 0));
        assertEquals(1, counters().getInt(Consts.SP_SETTING, 0));
    }

    @Test
    public void messagesBeforeTheMainScreenOrSwitchedOffPostNothing() throws Exception {
        // launch alone stops before the log-in, so the main screen is not up yet.
        host.launch();
        push("{\"type\":1,\"title\":\"作业提醒\",\"content\":\"今天的数学作业已布置\"}");
        assertNull(host.notificationTexts());

        logIn("parent1", "123456", "家长");
        // commit writes synchronously, so the next push already sees homework notices switched
        // off.
        host.app.getSharedPreferences(server.store.userByAccount("parent1").optLong("id") + "Set", 0).edit()
                .putBoolean("homework_switch", false).commit();
        push("{\"type\":1,\"title\":\"作业提醒\",\"content\":\"今天的数学作业已布置\"}");
        assertNull(host.notificationTexts());
        // A switched-off type is not counted either.
        assertEquals(0, counters().getInt(Consts.SP_HOMEWOKE, 0));
    }

    @Test
    public void bindingTellsTheServerThePhonesPushId() throws Exception {
        launchAndLogIn("parent1", "家长");
        // A bind result with error 0 and a user id. The app must pass that id to the server and
        // keep it itself.
        host.push(new JSONObject("{\"action\":\"com.baidu.android.pushservice.action.RECEIVE\",\"method\":\"method_bind\","
                + "\"error_msg\":0,\"appid\":\"studywithme\",\"user_id\":\"bd-2001\",\"channel_id\":\"ch-1\"}"));
        assertEquals("bd-2001", server.store.userByAccount("parent1").optString("pushId"));
        assertEquals("bd-2001", BaseApplication.getInstance().getPushId());
    }

    @Test
    public void noticeDialogOpensTheNewsTab() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.push(new JSONObject("{\"action\":\"new_news_notice_action\",\"alertTitle\":\"新闻\","
                + "\"alertMessage\":\"有新的教育资讯\"}"));
        assertTrue(host.screen(), host.screen().contains("有新的教育资讯"));
        // The dialog's button closes the dialog and shows the main screen on the news tab.
        host.click("查看");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.screen(), host.screen().contains("教育资讯") && !host.screen().contains("有新的教育资讯"));
    }

    @Test
    public void logInScreenCoveredByAnotherScreenWarnsOfItsSafety() throws Exception {
        launchAndLogIn("parent2", "家长");
        host.click("服务条款");
        assertTrue(host.top() instanceof RegisterIntroduceAcitity);
        // Waiting 1.5 s outlasts the 1 s delay before the warning.
        host.waitFor(1500);
        assertEquals("请确认登陆环境是否安全", host.toastText());
    }
}
