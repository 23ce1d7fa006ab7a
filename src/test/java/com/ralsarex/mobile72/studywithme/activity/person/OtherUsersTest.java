/*
 * Looks at other users from parent1's side, with the teacher as user 1001 and parent1 as user
 * 2001. The tests cover the teacher's profile and removing the friendship, the teacher's space
 * with talks, albums and diaries, and an app's full-screen preview images. openTeachersProfile
 * takes every profile test through the class feed, so they all start on the same
 * PersonInfoActivity.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.AppImagePagerActivity;
import com.ralsarex.mobile72.studywithme.activity.IndividualSpaceActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.FriendsClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** Other people: a profile and its friendship, another user's space, an app's preview images. */
@RunWith(RobolectricTestRunner.class)
public class OtherUsersTest extends AppRun {

    @Test
    public void profileOfAFriendShowsHisLatestTalkAndDeletingMakesHimAStranger() throws Exception {
        openTeachersProfile();
        // While the two are friends, the profile shows the QR-code entry and the latest talk in
        // one sequence of screen texts.
        assertTrue(host.screen(), host.screen().contains("王老师 | 武汉市江岸区 实验小学 | 好友二维码 | 说说 | 今天的语文课"));
        // Deleting the friend clears each user from the other's friendIds. The store holds these
        // ids as longs, hence the 1001L and 2001L.
        host.click("friend_btn");
        host.click("确定");
        assertEquals("您已成功删除好友王老师", host.toastText());
        assertFalse(Store.ids(server.store.find("users", 2001), "friendIds").contains(1001L));
        assertFalse(Store.ids(server.store.find("users", 1001), "friendIds").contains(2001L));
        assertTrue(host.screen(), host.screen().contains("添加好友") && !host.screen().contains("说说"));
        // Once the two are strangers, the same button reads add-friend and opens
        // FriendVerificationActivity with the teacher's id as the long extra "id".
        host.click("friend_btn");
        assertScreen(FriendVerificationActivity.class);
        assertEquals(1001L, host.top().getIntent().getLongExtra("id", 0));
    }

    @Test
    public void spaceOfAnotherUserShowsHisFeedTalksAlbumsAndOnlyHisPublicDiaries() throws Exception {
        openTeachersProfile();
        host.click("dynamic_layout");
        assertScreen(FriendsClassActivity.class);
        assertTrue(host.screen(), host.screen().contains("今天的语文课，孩子们朗读得真好。"));
        host.click("talk_btn");
        assertScreen(IndividualSpaceActivity.class);
        assertTrue(host.screen(), host.screen().contains("王老师的说说") && host.screen().contains("小明爸爸:老师辛苦了！"));
        host.back();
        host.click("album_btn");
        assertTrue(host.screen(), host.screen().contains("王老师的相册 | 我的教室 | (1)"));
        host.back();
        host.click("diary_btn");
        // The diary list of another user holds the public entry and leaves the private one out.
        assertTrue(host.screen(), host.screen().contains("教学随笔") && !host.screen().contains("私人备忘"));
        host.click("教学随笔");
        assertScreen(PersonDiaryDetailsActivity.class);
        assertTrue(host.screen(), host.screen().contains("今天讲了古诗，孩子们背得很快。"));
    }

    @Test
    public void previewOfAnAppOpensFullScreen() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("应用");
        host.click("立即体验");
        // The preview image is tapped, not clicked, to open AppImagePagerActivity; its 1/1 counter
        // and loaded drawable show a single image.
        host.tap("hly");
        assertScreen(AppImagePagerActivity.class);
        assertTrue(host.screen(), host.screen().contains("1/1"));
        assertTrue(((ImageView) host.view("image")).getDrawable() != null);
    }

    /** parent1 taps his friend 王老师's avatar in the class feed. */
    private void openTeachersProfile() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("班级空间");
        // The second avatar in the class feed is the teacher's; the first is another author's.
        host.click("photo#2");
        assertScreen(PersonInfoActivity.class);
    }
}
