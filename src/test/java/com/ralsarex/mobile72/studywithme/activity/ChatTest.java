/*
 * Drives the chat features end to end in Robolectric: parent1 logs in through AppRun's helpers,
 * the host plays the other phone, sending with host.im and reporting what the teacher's phone got
 * with host.imReceived, and the server's store is checked for uploaded files and read marks.
 * parentLogsIn waits for the IM service, and openConversation builds on it by opening one
 * conversation and scrolling to its end. sendPicture, teacherGot and assertConfirmed are shared
 * checks for outgoing messages. Tests that check the IM server's link ask for overTcp; tests that
 * only read data over HTTP skip the longer wait.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.socket.DialogActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Store;

/**
 * Chat ([chat]): the IM service logs in to the IM server, conversations, messages both ways with
 * another user's phone (the host's im), notifications. parent1 (2001) and teacher (1001) talk.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppRun {

    /**
     * parent1 logs in; the IM service gets its session over HTTP (1 s after the main screen
     * opens) and, with overTcp, is logged in to the IM server too (10 s later).
     */
    private void parentLogsIn(boolean overTcp) throws Exception {
        launchAndLogIn("parent1", "家长");
        BaseApplication app = BaseApplication.getInstance();
        // At most 40 waits of 500 ms, 20 s in all, which covers the 1 s plus 10 s the IM login
        // needs; the loop stops as soon as the awaited state is reached.
        for (int i = 0; i < 40 && !(overTcp ? app.chatServiceReady() : app.chatHttpReady()); i++) {
            host.waitFor(500);
        }
        // The loop ends quietly on a timeout, so this assertion is what fails a test whose IM
        // never became ready.
        assertTrue("IM ready", overTcp ? app.chatServiceReady() : app.chatHttpReady());
    }

    /** Waits until the screen shows the text (an answer of the server). */
    private void waitForText(String text) {
        // At most 20 waits of 250 ms, 5 s in all; a timeout is not a failure here, so the caller's
        // own assertion on the screen reports it.
        for (int i = 0; i < 20 && !host.screen().contains(text); i++) {
            host.waitFor(250);
        }
    }

    @Test
    public void imLogsInOnceTheMainScreenOpens() throws Exception {
        parentLogsIn(true);
        assertScreen(MainActivity.class);
    }

    @Test
    public void conversationsShowTheLastMessageAndUnreadCount() throws Exception {
        parentLogsIn(false);
        host.click("chat_btn");
        waitForText("记得穿运动鞋");
        String screen = host.screen();
        // host.screen renders a row's fields joined by " | "; the leading 2 is the conversation's
        // unread count from the seeded data.
        assertTrue(screen, screen.contains("2 | 王老师 | 2024-03-01 | 记得穿运动鞋"));
        // The class group's row leads with its own unread count of 1.
        assertTrue(screen, screen.contains("1 | 三年级一班"));
    }

    @Test
    public void notificationOpensTheConversationList() throws Exception {
        parentLogsIn(true);
        // A message from the teacher's account arrives while parent1 is on the main screen, which
        // raises the notification tapped next.
        host.im("teacher", "在吗？");
        // tapNotification returns false when no notification is shown, so a missing notification
        // fails here.
        assertTrue(host.tapNotification());
        assertScreen(ChatsActivity.class);
        // The unread count is now 3: the 2 seeded unread messages plus the one just sent; the time
        // shows as the relative "just now" label.
        assertTrue(host.screen(), host.screen().contains("3 | 王老师 | 刚刚 | 在吗？"));
    }

    /** parent1 logs in and opens a conversation of the list: its latest messages, the newest in view. */
    private void openConversation(String row, boolean overTcp) throws Exception {
        parentLogsIn(overTcp);
        host.click("chat_btn");
        waitForText(row);
        host.click(row);
        assertScreen(NewChatActivity.class);
        // Waits up to 5 s for the message list to be filled from the server before scrolling.
        for (int i = 0; i < 20 && ((ListView) host.view("list")).getCount() == 0; i++) {
            host.waitFor(250);
        }
        scrollDown();
    }

    /** Sends a picture picked from the gallery; its image id, as the teacher's phone got it. */
    private String sendPicture() throws Exception {
        host.click("choose_photo_image");
        host.click("图片");
        // A 40 by 30 PNG is generated into the cache dir, so the upload needs no image resource of
        // the app.
        File picture = new File(host.app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answers the app's pending pick request with the file, as the gallery would.
        host.pick(picture);
        host.click("common_title_right");
        // Leaves time for the upload and the IM delivery before the teacher's inbox is read.
        host.waitFor(500);
        IMProtoBuf.Message got = teacherGot();
        assertEquals(IMProtoBuf.Message.SUB_TYPE.MSG_IMAGE, got.getSubType());
        // The payload is a serialized MsgContent; its first picture's id is the key the server's
        // store keeps the uploaded file under, as the callers check with server.store.file.
        return IMProtoBuf.MsgContent.parseFrom(got.getPayload()).getPics(0).getId();
    }

    /** The user scrolls the chat down to its newest message. */
    private void scrollDown() {
        ListView list = (ListView) host.view("list");
        list.setSelection(list.getCount() - 1);
        // Runs the pending UI work so the rows around the new selection are laid out before the
        // screen is read.
        host.settle();
    }

    /** The last message the teacher's phone received. */
    private IMProtoBuf.Message teacherGot() {
        List<IMProtoBuf.Message> got = host.imReceived("teacher");
        assertTrue("the teacher's phone got nothing", !got.isEmpty());
        // The list is in arrival order, so its last entry is the newest message.
        return got.get(got.size() - 1);
    }

    /** The sent message is neither waiting (progress) nor failed (error mark): the server confirmed it. */
    private void assertConfirmed() {
        // host.view returns null for a view that is not shown, so both nulls mean the row shows
        // neither the sending nor the failed state.
        assertNull(host.view("chat_message_progressbar"));
        assertNull(host.view("chat_message_error"));
    }

    @Test
    public void textReachesTheTeacherOneToOneAndInTheClassGroup() throws Exception {
        openConversation("王老师", true);
        host.im("teacher", "在吗？");
        host.type("input_message", "老师好，收到");
        host.click("send_message");
        assertEquals("老师好，收到", IMProtoBuf.MsgContent.parseFrom(teacherGot().getPayload()).getMsg());
        assertConfirmed();

        // Back on the conversation list, the group is opened by its row title, which carries the
        // member count.
        host.back();
        host.click("三年级一班（3人）");
        host.type("input_message", "大家好");
        host.click("send_message");
        IMProtoBuf.Message got = teacherGot();
        assertEquals(IMProtoBuf.Message.TYPE.GROUP, got.getType());
        // A group message is addressed to the class id, 101, the id user records also carry in
        // classIds, rather than to a user.
        assertEquals(101, got.getTo());
        assertEquals("大家好", IMProtoBuf.MsgContent.parseFrom(got.getPayload()).getMsg());
        assertConfirmed();
    }

    @Test
    public void pictureFromTheGalleryReachesTheTeacher() throws Exception {
        openConversation("王老师", true);
        host.im("teacher", "在吗？");
        assertNotNull(server.store.file(sendPicture()));
        assertConfirmed();
    }

    @Test
    public void photoFromTheCameraReachesTheTeacher() throws Exception {
        // as Android 7 on does for an app that targets it: handing another app a file Uri throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // The StrictMode setting is static, so the finally block turns it off again even when an
        // assertion fails and later tests run without it.
        try {
            openConversation("王老师", true);
            host.im("teacher", "在吗？");
            host.click("choose_photo_image");
            // With the StrictMode check on, handing the camera a file Uri as its output would
            // throw, so reaching the teacher proves the Uri came from the FileProvider.
            host.click("拍照");
            // The host answers the camera request with this image, standing in for the photo the
            // camera writes.
            host.pick(new File("src/main/res/drawable/app_logo.png"));
            host.click("common_title_right");
            host.waitFor(500);
            IMProtoBuf.Message got = teacherGot();
            assertEquals(IMProtoBuf.Message.SUB_TYPE.MSG_IMAGE, got.getSubType());
            assertNotNull(server.store.file(IMProtoBuf.MsgContent.parseFrom(got.getPayload()).getPics(0).getId()));
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }

    @Test
    public void voiceReachesTheClassGroup() throws Exception {
        openConversation("三年级一班（3人）", true);
        host.im("teacher", "在吗？");
        host.click("choose_voice");
        // Holding the record button for 1500 ms records a voice clip that is sent when released.
        host.hold("btn_yuyin", 1500);
        host.waitFor(500);
        IMProtoBuf.Message got = teacherGot();
        assertEquals(IMProtoBuf.Message.SUB_TYPE.GROUP_AUDIO_PART, got.getSubType());
        IMProtoBuf.MsgContent content = IMProtoBuf.MsgContent.parseFrom(got.getPayload());
        assertNotNull(server.store.file(content.getFiles(0).getId()));
        // After the 1500 ms hold the payload's msg text is "1".
        assertEquals("1", content.getMsg());
        assertConfirmed();
    }

    @Test
    public void failedTextIsSentAgainOnceTheLinkIsBack() throws Exception {
        openConversation("王老师", true);
        host.im("teacher", "在吗？");
        // Cuts the link to the IM server, so the next send cannot be confirmed.
        host.imLink(false);
        host.type("input_message", "在的，老师请讲");
        host.click("send_message");
        // 6.5 s pass so the unconfirmed send is marked as failed.
        host.waitFor(6500);
        assertNotNull("failed", host.view("chat_message_error"));
        assertTrue(host.imReceived("teacher").isEmpty());

        host.imLink(true);
        host.longClick("在的，老师请讲");
        // This item of the failed message's long-press menu sends the same text again over the
        // restored link.
        host.click("引用回复");
        assertEquals("在的，老师请讲", IMProtoBuf.MsgContent.parseFrom(teacherGot().getPayload()).getMsg());
        assertConfirmed();
    }

    @Test
    public void messageTextIsCopied() throws Exception {
        openConversation("王老师", false);
        host.longClick("记得穿运动鞋");
        host.click("复制文本");
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the clipboard's primary clip; String.valueOf turns
        // the CharSequence into a comparable String.
        assertEquals("记得穿运动鞋", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void voiceIsFetchedFromTheServerAndPlayed() throws Exception {
        openConversation("王老师", true);
        host.click("choose_voice");
        // A voice message is recorded and sent first, so the conversation has one to fetch and
        // play.
        host.hold("btn_yuyin", 1500);
        final List<byte[]> played = new CopyOnWriteArrayList<byte[]>();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.add(data);
        // The listener is static in ShadowAudioTrack, so the finally block removes it and it does
        // not outlive this test.
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            host.click("voidetime");
            // Gives the player 1.5 s to fetch the clip from the server and write audio.
            host.waitFor(1500);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
        assertTrue("nothing played", !played.isEmpty());
    }

    @Test
    public void chatPictureOpensFullSize() throws Exception {
        openConversation("王老师", true);
        host.im("teacher", "在吗？");
        String imageId = sendPicture();
        // The sent picture is the newest row; scrolling makes it shown so it can be clicked.
        scrollDown();
        host.click("chat_message_image");
        assertScreen(AppImagePagerActivity.class);
        String[] urls = host.top().getIntent().getStringArrayExtra(AppImagePagerActivity.IMGURLS);
        // The full-size viewer gets the server's big-image address for the same image id the
        // teacher's phone received.
        assertTrue(urls[0], urls[0].contains("/getBigImage/" + imageId + "/"));
        assertNotNull(((ImageView) host.view("image")).getDrawable());
    }

    @Test
    public void olderMessagesLoadPageByPage() throws Exception {
        openConversation("王老师", false);
        assertFalse(host.screen().contains("王老师您好"));
        // Each pull on the list loads one older page; the first message only appears after the
        // second page.
        host.pull("list", false);
        host.pull("list", false);
        assertTrue(host.screen(), host.screen().contains("王老师您好 | 王老师 | 您好，小明爸爸"));
    }

    @Test
    public void messageOnAnotherScreenIsNotifiedCountedAndRead() throws Exception {
        parentLogsIn(true);
        host.im("teacher", "放学后请来一趟");
        // The teacher's message arrives while parent1 is on another screen, so it shows as the
        // first system notification.
        Notification shown = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("王老师发来一条消息", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("放学后请来一趟", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        host.click("chat_btn");
        assertTrue(host.screen(), host.screen().contains("3 | 王老师 | 刚刚 | 放学后请来一趟"));

        host.click("王老师");
        scrollDown();
        assertTrue(host.screen(), host.screen().contains("放学后请来一趟"));
        // Opening the conversation marks it read: every stored message addressed to 2001 lists
        // 2001 in readBy.
        for (JSONObject m : server.store.where("chatMessages", "toId", 2001)) {
            assertTrue("read: " + m, Store.ids(m, "readBy").contains(2001L));
        }
    }

    @Test
    public void singleChatSwitchOffLeavesMessagesUnnotified() throws Exception {
        parentLogsIn(true);
        host.click("title_bar_left_menu");
        host.click("提醒设置");
        // Clicking the single-chat checkbox in the reminder settings switches notifications for
        // one-to-one messages off.
        host.click("chat_single_cb");
        host.back();
        host.im("teacher", "放学后请来一趟");
        assertFalse(host.tapNotification());
        host.click("chat_btn");
        // The message is still delivered and counted, only not notified.
        assertTrue(host.screen(), host.screen().contains("3 | 王老师 | 刚刚 | 放学后请来一趟"));
    }

    @Test
    public void longPressDeletesTheConversation() throws Exception {
        parentLogsIn(false);
        host.click("chat_btn");
        waitForText("记得穿运动鞋");
        host.longClick("王老师");
        // Confirms the deletion dialog; only the deleted conversation disappears.
        host.click("确定");
        assertFalse(host.screen(), host.screen().contains("记得穿运动鞋"));
        assertTrue(host.screen(), host.screen().contains("三年级一班"));
    }

    @Test
    public void pullRefreshesTheConversationsWithoutAskingToDelete() throws Exception {
        parentLogsIn(false);
        host.click("chat_btn");
        waitForText("记得穿运动鞋");
        host.pull("list", false);
        // The pull gesture must not be taken as a long press, which would open the delete dialog.
        assertFalse(host.screen(), host.screen().contains("确定删除这个会话吗？"));
        assertTrue(host.screen(), host.screen().contains("王老师"));
    }

    @Test
    public void loggingInElsewhereLeadsBackToTheLogInScreen() throws Exception {
        parentLogsIn(true);
        // A message from parent1's own account tells the app that the account logged in on another
        // phone.
        host.im("parent1", "我在另一台手机上");
        assertScreen(DialogActivity.class);
        assertTrue(host.screen(), host.screen().contains("账号已在其他地方登录，请重新登录"));
        host.click("ok");
        assertScreen(LoginActivity.class);
    }

    @Test
    public void pictureWithoutItsIdStillArrives() throws Exception {
        parentLogsIn(true);
        // An image message whose content has an empty msg and no pictures.
        host.im("teacher", IMProtoBuf.Message.SUB_TYPE.MSG_IMAGE, IMProtoBuf.MsgContent.newBuilder().setMsg(""));
        host.click("chat_btn");
        // The row still shows, with the picture placeholder as its last message.
        assertTrue(host.screen(), host.screen().contains("3 | 王老师 | 刚刚 | [图片]"));
    }
}
