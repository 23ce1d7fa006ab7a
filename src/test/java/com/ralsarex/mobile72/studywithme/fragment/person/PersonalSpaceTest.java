/*
 * Drives parent1's personal space from the main screen's button. The tests cover the feed with
 * likes, comments, paging and deleting, and the "+" panel that posts a photo or a diary. They also
 * cover talks with photo tiles, albums with upload, cover, comment and delete, and private
 * diaries. Every test starts from openMySpace. Most tests check both the screen and the server
 * store, which the app's requests change. picture supplies a temporary PNG for each pick from the
 * album.
 */
package com.ralsarex.mobile72.studywithme.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.classspace.ImageUploadActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonDiaryDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonalImagePagerActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonalPicDetailsActivity;
import com.ralsarex.ui.widget.stickylistheaders.StickyListHeadersListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.Images;
import server.Json;

/** My personal space: its feed and "+" panel, my talks, my albums and their photos, my diaries. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSpaceTest extends AppRun {

    @Test
    public void feedTakesALikeOnceAndACommentAndThePanelPostsAPhotoToMyAlbum() throws Exception {
        openMySpace();
        assertTrue(host.screen(), host.screen().contains("小明爸爸空间") && host.screen().contains("周末带孩子去了图书馆。"));
        // After two taps the feed and the store both show two likes on dynamic 812.
        host.click("dynamic_zan");
        host.click("dynamic_zan");
        assertEquals("2", text("dynamic_zan").trim());
        assertEquals(2, server.store.find("dynamics", 812).getJSONArray("praiseUserIds").length());
        host.click("comment_input_layout");
        host.type("input_comment", "谢谢大家");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("小明爸爸:谢谢大家"));

        // The title's "+" opens a panel; its picture entry goes through the same picker and upload
        // screen as the class feed, here into album 732.
        host.click("common_title_right");
        host.click("send_pic_layout");
        host.click("从相册选择");
        host.pick(picture());
        host.waitFor(1000);
        assertScreen(ImageUploadActivity.class);
        host.click("changeAlbumBtn");
        host.click("家庭相册");
        host.click("common_title_right");
        assertEquals("上传成功", host.toastText());
        assertEquals(2, server.store.where("photos", "albumId", 732).size());
    }

    @Test
    public void feedPagesAndDeletesMyDynamic() throws Exception {
        // Seeds eleven dynamics by parent1 with classId -1, which puts them in his personal feed
        // rather than in a class.
        for (int i = 1; i <= 11; i++) {
            server.store.add("dynamics", Json.obj("id", 820 + i, "classId", -1, "userId", 2001, "content", "第" + i + "条",
                    "time", "2024-05-01 10:00:00", "images", new JSONArray(), "praiseUserIds", new JSONArray(),
                    "comments", new JSONArray()));
        }
        openMySpace();
        ListView list = ((StickyListHeadersListView) host.view("header_list")).getXListView();
        assertEquals(10, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        host.pull("header_list", true);
        // Loading more shows 12 rows: the eleven added plus his seeded dynamic.
        assertEquals(12, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first delete button belongs to the newest seeded row, id 831, so that row leaves
        // both the store and the screen.
        host.click("delete");
        host.click("确定");
        assertEquals(null, server.store.find("dynamics", 831));
        assertTrue(host.screen(), !host.screen().contains("第11条"));
    }

    @Test
    public void talkIsLikedCommentedAndPostedWithThePhotosLeft() throws Exception {
        openMySpace();
        host.click("talk_layout");
        host.click("talk_zan");
        host.click("comment_input_layout");
        host.type("input_comment", "好书推荐");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("小明爸爸:好书推荐"));
        // The comment is stored on talk 1102, the talk opened from the talk list.
        assertEquals(1, server.store.find("talks", 1102).getJSONArray("comments").length());

        host.click("common_title_right");
        host.type("input_content", "春天来了");
        // Fills three photo tiles one by one, waiting after each pick so the image is attached
        // before the next tile is tapped.
        for (int tile = 1; tile <= 3; tile++) {
            host.click("photo#" + tile);
            host.click("从相册选择");
            host.pick(picture());
            host.waitFor(1100);
        }
        // A long click on a tile and then confirm removes that photo, so the talk is posted with
        // the two that are left.
        host.longClick("photo#1");
        host.click("确定");
        host.click("common_title_right");
        assertScreen(PersonalTalkActivity.class);
        assertTrue(host.screen(), host.screen().contains("春天来了"));
        List<JSONObject> talks = server.store.where("talks", "content", "春天来了");
        assertEquals(2, talks.get(0).getJSONArray("images").length());
    }

    @Test
    public void albumIsCreatedAndDeleted() throws Exception {
        openMySpace();
        host.click("album_layout");
        host.click("common_title_right");
        host.type("album_name", "旅行");
        host.click("common_title_right");
        // The new album is listed first, with zero photos, before the family album and its one
        // photo.
        assertTrue(host.screen(), host.screen().contains("旅行 | (0) | 家庭相册 | (1)"));
        host.longClick("旅行");
        host.click("确定");
        assertTrue(host.screen(), !host.screen().contains("旅行"));
        assertTrue(server.store.where("albums", "name", "旅行").isEmpty());
    }

    @Test
    public void albumTakesAPhotoThenItsCoverAndACommentThenDeletesIt() throws Exception {
        openMySpace();
        host.click("album_layout");
        host.click("家庭相册");
        host.click("common_title_right");
        host.click("从相册选择");
        host.pick(picture());
        host.waitFor(1000);
        host.click("common_title_right");
        assertEquals(2, server.store.where("photos", "albumId", 732).size());

        // The grid's first tile opens the pager at 1/2; setting the cover there stores the file of
        // the second photo in the store's list for album 732.
        host.click("item_image");
        assertScreen(PersonalImagePagerActivity.class);
        assertTrue(host.screen(), host.screen().contains("1/2"));
        host.click("relativelayout1");
        host.click("确定");
        assertEquals(server.store.where("photos", "albumId", 732).get(1).getString("file"),
                server.store.find("albums", 732).getString("cover"));
        host.click("relativelayout2");
        assertScreen(PersonalPicDetailsActivity.class);
        host.type("input_comment", "好看");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("小明爸爸 | 好看"));
        host.back();
        host.back();

        // After returning from the pager, selection mode deletes one photo, taking the album back
        // to one.
        host.longClick("item_image");
        host.click("item_image");
        host.click("common_title_right");
        assertEquals("删除成功", host.toastText());
        assertEquals(1, server.store.where("photos", "albumId", 732).size());
    }

    @Test
    public void diaryOnlyForMeIsWrittenReadWithCommentsAndDeleted() throws Exception {
        openMySpace();
        host.click("common_title_right");
        host.click("send_diary_layout");
        host.type("diary_name", "今天");
        host.type("diary_content", "天气很好");
        // Picking the only-me visibility saves the diary with kind 2.
        host.click("showflag");
        host.click("仅个人可见");
        host.click("common_title_right");
        assertEquals(2, server.store.where("diaries", "title", "今天").get(0).getInt("kind"));

        host.click("diary_layout");
        assertTrue(host.screen(), host.screen().contains("今天") && host.screen().contains("育儿日记"));
        host.click("育儿日记");
        assertScreen(PersonDiaryDetailsActivity.class);
        assertTrue(host.screen(), host.screen().contains("王老师 | 2024-05-16 20:00 | 真棒！"));
        host.back();
        // The long click starts selection on one diary, the clicks mark both diaries, and the
        // title button deletes them together. Both diary 923 and the new one leave the store.
        host.longClick("育儿日记");
        host.click("育儿日记");
        host.click("今天");
        host.click("common_title_right");
        assertTrue(host.screen(), !host.screen().contains("育儿日记") && !host.screen().contains("今天"));
        assertEquals(null, server.store.find("diaries", 923));
        assertTrue(server.store.where("diaries", "title", "今天").isEmpty());
    }

    /** The main screen's personal-space button, as parent1. */
    private void openMySpace() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("个人空间");
        assertScreen(PersonDynamicHeaderActivity.class);
    }

    /**
     * Writes a single-colour PNG from Images.solid to a new temp file for each pick.
     */
    private static File picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        Files.write(file.toPath(), Images.solid(0xC85028));
        return file;
    }
}
