/*
 * Follows one news item through the education tab: choosing the policy sort, commenting, sharing
 * it to the user's feed and finding it again through search. The server store is read afterwards
 * to check that the share was saved as a dynamics record with its text.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.main.SearchNewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The news tab: categories and their sorts, a news item's comments and sharing, the search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppRun {

    @Test
    public void readCommentAndShareANewsItemOfAChosenSort() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("education_btn");
        host.click("教育资讯");
        host.click("extra_setting_layout");
        host.click("政策");
        // The policy sort must keep the holiday-care notice and drop the safety notice shown in
        // other sorts.
        assertTrue(host.screen(), host.screen().contains("暑期托管服务报名通知") && !host.screen().contains("新学期开学安全提示"));

        host.click("暑期托管服务报名通知");
        host.type("input_comment", "托管时间很合适");
        host.click("send_btn");
        // The new comment appears under parent1's display name.
        assertTrue(host.screen(), host.screen().contains("托管时间很合适") && host.screen().contains("张伟"));
        host.click("common_title_right");
        host.type("input", "推荐给大家");
        host.click("news_share_ok");
        assertEquals("分享成功", host.toastText());
        // Shares are looked up by typeId 2, and only the first match is checked.
        List<JSONObject> shares = server.store.where("dynamics", "typeId", 2);
        assertEquals("推荐给大家", shares.get(0).optString("content"));

        // Back on the news list, whose title button opens the search.
        host.back();
        host.click("title_right_blue");
        host.type("edit_search", "托管");
        host.click("search_iv");
        host.click("news_search_enter");
        assertScreen(SearchNewsActivity.class);
        // The full results keep only items containing the search word.
        assertTrue(host.screen(), host.screen().contains("暑期托管服务报名通知") && !host.screen().contains("运动会"));
    }
}
