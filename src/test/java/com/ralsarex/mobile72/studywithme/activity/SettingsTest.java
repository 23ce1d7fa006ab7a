/*
 * Exercises the settings reached from the main screen's side menu of a logged-in parent. The tests
 * check the hub's navigation, the avatar upload round trip, the notification switch and cache
 * clearing, the version check before and after the server's release record changes, and the
 * feedback form. Each test starts with openFromSideMenu. Outcomes are checked through toasts,
 * screen text, the app's SharedPreferences, or the server's store.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.main.SetActivity;
import com.ralsarex.mobile72.studywithme.activity.main.SetPersonalAcitivity;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.Images;
import server.Json;

/** The settings: the hub, the avatar, notifications and cache, the version check, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRun {

    /** The side menu's item, on the main screen of a logged-in parent. */
    private void openFromSideMenu(String item) throws Exception {
        // Every settings test needs a logged-in session first, since the side menu is only reached
        // from the main screen.
        launchAndLogIn("parent1", "家长");
        host.click("title_bar_left_menu");
        host.click(item);
    }

    @Test
    public void settingsHubOpensEachSetting() throws Exception {
        openFromSideMenu("reside_setting");
        assertScreen(SetActivity.class);
        // Each row pairs a hub entry's view id with the activity it must open. host.back() after
        // each return brings the hub back for the next row.
        Object[][] rows = {{"relativelayout_1", SetPersonalAcitivity.class}, {"relativelayout_3", CommonActivity.class},
                {"relativelayout_6", FeedbackActivity.class}};
        for (Object[] row : rows) {
            host.click((String) row[0]);
            assertScreen((Class<?>) row[1]);
            host.back();
        }
        // The version entry does not leave the hub. With the server's release unchanged it only
        // shows the up-to-date toast.
        host.click("relativelayout_5");
        assertEquals("当前是最新版本", host.toastText());
    }

    @Test
    public void pickedPictureIsUploadedAsTheAvatarTheServerShows() throws Exception {
        openFromSideMenu("个人设置");
        assertScreen(SetPersonalAcitivity.class);
        File picture = File.createTempFile("avatar", ".png");
        picture.deleteOnExit();
        // The temporary file holds a solid-colour image from Images.solid, giving the album picker
        // a real picture file to return.
        Files.write(picture.toPath(), Images.solid(0xCC3333));
        host.click("relativelayout_1");
        host.click("从相册选择");
        host.pick(picture);
        host.pick(picture);
        assertEquals("头像上传成功!", host.toastText());

        JSONObject user = server.store.userByAccount("parent1");
        // The bytes the store kept for the user's avatarFile must equal, byte for byte, what the
        // large-avatar address built from the user's id serves. This proves that the upload and
        // the served image are the same file.
        byte[] kept = server.store.file(user.optString("avatarFile")).data;
        try (InputStream shown = new URL(AvatarUrlUtils.getLargeAvatarUrl(user.optLong("id"))).openStream()) {
            assertArrayEquals(kept, shown.readAllBytes());
        }
    }

    @Test
    public void homeworkPushTurnedOffIsKeptAndCacheIsCleared() throws Exception {
        openFromSideMenu("提醒设置");
        assertScreen(CommonActivity.class);
        host.click("cb_homework_push");
        host.click("cls_cache_btn");
        host.click("clear_cache");
        assertEquals("缓存清理完毕", host.toastText());
        host.back();
        long userId = server.store.userByAccount("parent1").optLong("id");
        // Preferences are kept per user in a file named from the id plus Set. The default of true
        // means a missing key would fail the check, so only a stored false passes.
        assertFalse(host.app.getSharedPreferences(userId + "Set", 0).getBoolean("homework_switch", true));
    }

    @Test
    public void versionCheckOffersTheNewerVersion() throws Exception {
        openFromSideMenu("版本更新");
        assertScreen(VersionCheckActivity.class);
        host.click("检查更新");
        assertEquals("当前是最新版本", host.toastText());

        // The server's appRelease record is changed between the two checks, so the second click
        // meets a version the app does not have and must show its number and update text.
        Json.put(server.store.object("appRelease"), "version", "V9.0.0", "update", 0, "url",
                "http://127.0.0.1:8095/download/app.apk", "update_info", "新增班级相册");
        host.click("检查更新");
        assertTrue(host.screen(), host.screen().contains("版本更新(V9.0.0)") && host.screen().contains("新增班级相册"));
    }

    @Test
    public void feedbackIsKeptByTheServer() throws Exception {
        openFromSideMenu("意见反馈");
        host.click("common_title_right");
        assertEquals("信息不能为空", host.toastText());
        host.type("input_edittext", "希望增加作业提醒的声音设置");
        host.click("common_title_right");
        assertTrue(host.screen(), host.screen().contains("感谢您的反馈！"));
        // The feedback submitted with empty text never reaches the server, so the one stored entry
        // at index 0 is the real message.
        assertEquals("希望增加作业提醒的声音设置", server.store.list("feedback").getJSONObject(0).optString("content"));
    }
}
