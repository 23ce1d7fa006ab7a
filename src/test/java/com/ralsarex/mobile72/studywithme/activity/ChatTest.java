package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat ([chat]): the IM service logs in to the IM server, conversations, messages both ways with
 * another user's phone (the host's im), notifications. parent1 (2001) and teacher (1001) talk.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppRun {

    /** Logs in and waits until the IM service is logged in to the IM server (it tries every 10 s). */
    private void imLogIn(String account, String role) throws Exception {
        launchAndLogIn(account, role);
        for (int i = 0; i < 40 && !BaseApplication.getInstance().chatServiceReady(); i++) {
            host.waitFor(500);
        }
        assertTrue("logged in to IM", BaseApplication.getInstance().chatServiceReady());
    }

    @Test
    public void imLogsInOnceTheMainScreenOpens() throws Exception {
        imLogIn("parent1", "家长");
        assertScreen(MainActivity.class);
    }

    @Test
    public void conversationsShowTheLastMessageAndUnreadCount() throws Exception {
        imLogIn("parent1", "家长");
        host.click("chat_btn");
        String screen = host.screen();
        assertTrue(screen, screen.contains("2 | 王老师 | 2024-03-01 | 记得穿运动鞋"));
        assertTrue(screen, screen.contains("1 | 三年级一班"));
    }

    @Test
    public void notificationOpensTheConversationList() throws Exception {
        imLogIn("parent1", "家长");
        host.im("teacher", "在吗？");
        host.tapNotification();
        assertScreen(ChatsActivity.class);
        assertTrue(host.screen(), host.screen().contains("3 | 王老师 | 刚刚 | 在吗？"));
    }
}
