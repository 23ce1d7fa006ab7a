/*
 * Exercises class 101's albums as they open from its feed. The tests cover the list with counts
 * and creators, creating an album, deleting only what the user owns, uploading a picked photo to a
 * chosen album, deleting chosen photos, and setting a cover and commenting. openFeedAs starts
 * ClassDynamicActivity directly and openAlbumsAs then taps the album button. Tests that need their
 * own data seed the store before opening, so the first fetch already sees it. picture writes a
 * temporary PNG for the system picker stub.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassSpaceViewAlbumActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.ImageUploadActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonalPicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.Images;
import server.Json;

/** Class albums: the list, create and delete, an album's photos, upload, delete, cover, comments. */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest extends AppRun {

    @Test
    public void albumsOfTheClassShowWithCountAndCreator() throws Exception {
        openAlbumsAs("parent1", "家长");
        // Each album row shows its name, its photo count in parentheses and its creator.
        assertTrue(host.screen(), host.screen().contains("春季运动会 | (1) | 创建者:王老师"));
    }

    @Test
    public void createdAlbumJoinsTheList() throws Exception {
        openAlbumsAs("parent1", "家长");
        // The title's right button first opens the create form and, pressed again, saves the album
        // and returns to ClassSpaceAlbumActivity.
        host.click("common_title_right");
        host.type("album_name", "六一儿童节");
        host.click("common_title_right");
        assertScreen(ClassSpaceAlbumActivity.class);
        assertTrue(host.screen(), host.screen().contains("六一儿童节 | (0) | 创建者:小明爸爸"));
        // The new album's createrId is 2001, parent1's user id, taken from the logged-in user.
        assertEquals(2001, server.store.where("albums", "name", "六一儿童节").get(0).getLong("createrId"));
    }

    @Test
    public void onlyItsCreatorOrATeacherDeletesAnAlbum() throws Exception {
        // Seeds an album created by parent1 so there is one album he owns beside the teacher's.
        server.store.add("albums", Json.obj("id", 750, "classId", 101, "name", "我的相册", "createrId", 2001, "time", ""));
        openAlbumsAs("parent1", "家长");
        // A long click on someone else's album opens no dialog, so the window count stays at one.
        host.longClick("春季运动会");
        assertEquals(1, host.windows().size());
        host.longClick("我的相册");
        host.click("确定");
        assertTrue(host.screen(), !host.screen().contains("我的相册") && host.screen().contains("春季运动会"));
        assertEquals(null, server.store.find("albums", 750));
    }

    @Test
    public void photoPickedInTheFeedGoesToTheChosenAlbum() throws Exception {
        File picture = picture();
        openFeedAs("parent1", "家长");
        host.click("common_title_right");
        host.click("send_photo_btn");
        host.click("从相册选择");
        host.pick(picture);
        // Waits for the picked image to be handed on before the upload screen is expected on top.
        host.waitFor(1000);
        assertScreen(ImageUploadActivity.class);
        // Submitting before an album is chosen is refused with a choose-an-album toast, and
        // nothing is uploaded.
        host.click("common_title_right");
        assertEquals("请选择相册", host.toastText());
        host.click("changeAlbumBtn");
        host.click("春季运动会");
        host.click("common_title_right");
        assertEquals("上传成功", host.toastText());
        // Album 701 held one photo, so two photos means exactly one was added.
        assertEquals(2, server.store.where("photos", "albumId", 701).size());
        host.click("album_btn");
        assertTrue(host.screen(), host.screen().contains("春季运动会 | (2)"));
    }

    @Test
    public void albumCreatorDeletesTheChosenPhotos() throws Exception {
        // Seeds two photos in an album parent1 created, so he is allowed to delete photos from it.
        server.store.add("albums", Json.obj("id", 750, "classId", 101, "name", "我的相册", "createrId", 2001, "time", ""));
        for (int id = 751; id <= 752; id++) {
            server.store.add("photos", Json.obj("id", id, "albumId", 750, "file", "placeholder", "userId", 2001, "time", ""));
        }
        openAlbumsAs("parent1", "家长");
        host.click("我的相册");
        assertScreen(ClassSpaceViewAlbumActivity.class);
        // The long click turns on selection mode, the click then selects one tile, and the title
        // button deletes the selection. The asserts show the chosen tile was photo 752, while 751
        // stays.
        host.longClick("item_image");
        host.click("item_image");
        host.click("common_title_right");
        assertEquals("删除成功", host.toastText());
        assertEquals(null, server.store.find("photos", 752));
        assertTrue(server.store.find("photos", 751) != null);
    }

    @Test
    public void creatorSetsTheCoverAndAnyoneCommentsOnAPhoto() throws Exception {
        openAlbumsAs("teacher", "教师");
        host.click("春季运动会");
        host.click("item_image");
        // Because the teacher created this album, the photo pager offers the set-cover action next
        // to its 1/1 counter.
        assertTrue(host.screen(), host.screen().contains("1/1 | 设为封面"));
        host.click("relativelayout1");
        host.click("确定");
        assertEquals("设置成功", host.toastText());
        // The cover is stored as the file value of the photo, which the seeded data sets to
        // "placeholder".
        assertEquals("placeholder", server.store.find("albums", 701).getString("cover"));

        // The second bottom button leads from the pager to the photo's comment page.
        host.click("relativelayout2");
        assertScreen(PersonalPicDetailsActivity.class);
        assertTrue(host.screen(), host.screen().contains("孩子们跑得真快！"));
        host.type("input_comment", "拍得真好");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("王老师 | 拍得真好"));
    }

    private void openFeedAs(String account, String role) throws Exception {
        launchAndLogIn(account, role);
        // Starts the feed of class 101 directly with getIntent2 and the true flag instead of going
        // through the class-space choice.
        host.start(ClassDynamicActivity.getIntent2(host.app, 101, "三年级一班", true));
    }

    /** The class's albums as its feed's album button opens them. */
    private void openAlbumsAs(String account, String role) throws Exception {
        openFeedAs(account, role);
        host.click("album_btn");
    }

    /**
     * The picker stub needs a real file, so this writes a single-colour PNG from Images.solid to a
     * temp file.
     */
    private static File picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        Files.write(file.toPath(), Images.solid(0xC85028));
        return file;
    }
}
