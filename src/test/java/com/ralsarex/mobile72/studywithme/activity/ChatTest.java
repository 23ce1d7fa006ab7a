package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        assertTrue(host.tapNotification());
        assertScreen(ChatsActivity.class);
        assertTrue(host.screen(), host.screen().contains("3 | 王老师 | 刚刚 | 在吗？"));
    }

    /** parent1 logs in and opens a conversation of the list. */
    private void openConversation(String row) throws Exception {
        imLogIn("parent1", "家长");
        host.click("chat_btn");
        host.click(row);
        assertScreen(NewChatActivity.class);
    }

    /** Sends a picture picked from the gallery; its image id, as the teacher's phone got it. */
    private String sendPicture() throws Exception {
        host.click("choose_photo_image");
        host.click("图片");
        File picture = new File(host.app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        host.pick(picture);
        host.click("common_title_right");
        host.waitFor(500);
        IMProtoBuf.Message got = teacherGot();
        assertEquals(IMProtoBuf.Message.SUB_TYPE.MSG_IMAGE, got.getSubType());
        return IMProtoBuf.MsgContent.parseFrom(got.getPayload()).getPics(0).getId();
    }

    /** The last message the teacher's phone received. */
    private IMProtoBuf.Message teacherGot() {
        List<IMProtoBuf.Message> got = host.imReceived("teacher");
        assertTrue("the teacher's phone got nothing", !got.isEmpty());
        return got.get(got.size() - 1);
    }

    /** The sent message is neither waiting (progress) nor failed (error mark): the server confirmed it. */
    private void assertConfirmed() {
        assertNull(host.view("chat_message_progressbar"));
        assertNull(host.view("chat_message_error"));
    }

    @Test
    public void textReachesTheTeacherOneToOneAndInTheClassGroup() throws Exception {
        openConversation("王老师");
        host.im("teacher", "在吗？");
        host.type("input_message", "老师好，收到");
        host.click("send_message");
        assertEquals("老师好，收到", IMProtoBuf.MsgContent.parseFrom(teacherGot().getPayload()).getMsg());
        assertConfirmed();

        host.back();
        host.click("三年级一班（3人）");
        host.type("input_message", "大家好");
        host.click("send_message");
        IMProtoBuf.Message got = teacherGot();
        assertEquals(IMProtoBuf.Message.TYPE.GROUP, got.getType());
        assertEquals(101, got.getTo());
        assertEquals("大家好", IMProtoBuf.MsgContent.parseFrom(got.getPayload()).getMsg());
        assertConfirmed();
    }

    @Test
    public void pictureFromTheGalleryReachesTheTeacher() throws Exception {
        openConversation("王老师");
        host.im("teacher", "在吗？");
        assertNotNull(server.store.file(sendPicture()));
        assertConfirmed();
    }

    @Test
    public void voiceReachesTheClassGroup() throws Exception {
        openConversation("三年级一班（3人）");
        host.im("teacher", "在吗？");
        host.click("choose_voice");
        host.hold("btn_yuyin", 1500);
        host.waitFor(500);
        IMProtoBuf.Message got = teacherGot();
        assertEquals(IMProtoBuf.Message.SUB_TYPE.GROUP_AUDIO_PART, got.getSubType());
        IMProtoBuf.MsgContent content = IMProtoBuf.MsgContent.parseFrom(got.getPayload());
        assertNotNull(server.store.file(content.getFiles(0).getId()));
        assertEquals("1", content.getMsg());
        assertConfirmed();
    }

    @Test
    public void failedTextIsSentAgainOnceTheLinkIsBack() throws Exception {
        openConversation("王老师");
        host.im("teacher", "在吗？");
        host.imLink(false);
        host.type("input_message", "在的，老师请讲");
        host.click("send_message");
        host.waitFor(6500);
        assertNotNull("failed", host.view("chat_message_error"));
        assertTrue(host.imReceived("teacher").isEmpty());

        host.imLink(true);
        host.longClick("在的，老师请讲");
        host.click("引用回复");
        assertEquals("在的，老师请讲", IMProtoBuf.MsgContent.parseFrom(teacherGot().getPayload()).getMsg());
        assertConfirmed();
    }

    @Test
    public void messageTextIsCopied() throws Exception {
        openConversation("王老师");
        host.longClick("记得穿运动鞋");
        host.click("复制文本");
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("记得穿运动鞋", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void voiceIsFetchedFromTheServerAndPlayed() throws Exception {
        openConversation("王老师");
        host.click("choose_voice");
        host.hold("btn_yuyin", 1500);
        final List<byte[]> played = new CopyOnWriteArrayList<byte[]>();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            host.click("voidetime");
            host.waitFor(1500);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
        assertTrue("nothing played", !played.isEmpty());
    }

    @Test
    public void chatPictureOpensFullSize() throws Exception {
        openConversation("王老师");
        host.im("teacher", "在吗？");
        String imageId = sendPicture();
        ListView list = (ListView) host.view("list");
        list.setSelection(list.getCount() - 1);
        host.settle();
        host.click("chat_message_image");
        assertScreen(AppImagePagerActivity.class);
        String[] urls = host.top().getIntent().getStringArrayExtra(AppImagePagerActivity.IMGURLS);
        assertTrue(urls[0], urls[0].contains("/getBigImage/" + imageId + "/"));
        assertNotNull(((ImageView) host.view("image")).getDrawable());
    }
}
