/*
 * Covers the question-and-answer tab: its lists with paging, filtering and refresh, asking with a
 * grade, subject, picture and friend, answering, likes and favourites, discussions under an
 * answer, the combined search and a question push. Helpers seed questions and answers straight
 * into server.store, and shownQuestions counts only the rows the list really shows. The store
 * starts with two seeded questions, which the paging counts and the empty-text test rely on.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.ui.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.Images;
import server.Json;

/** Questions and answers: the four lists, asking, answering, likes, favourites, the discussion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionsTest extends AppRun {

    @Test
    public void tabsListFilterRefreshAndPage() throws Exception {
        // Eleven English questions join the two seeded ones, making 13 in the full list, more than
        // a first page of ten.
        for (int i = 0; i < 11; i++) {
            addQuestion(1001, 6, 3, "英语问题" + i);
        }
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("myquestion_layout");
        assertTrue(host.screen(), host.screen().contains("三位数乘两位数怎么验算？"));
        // My questions holds only parent1's own math question.
        assertEquals(1, shownQuestions());

        host.click("allquestion_layout");
        assertEquals(10, shownQuestions());
        host.pull("listView", true);
        // Pulling up adds the last three of the 13.
        assertEquals(13, shownQuestions());

        host.click("title_right_blue");
        host.click("数学");
        host.click("ok_btn");
        // Filtering to math leaves the one seeded math question.
        assertEquals(1, shownQuestions());
        assertTrue(host.screen(), host.screen().contains("三位数乘两位数怎么验算？"));

        // Grade 5 and subject 2 are what the math choice sends, as the asking test shows, so the
        // refresh should find this question.
        addQuestion(3001, 5, 2, "两位数除法怎么列竖式？");
        // false pulls down, so the list reloads from its first page under the same filter.
        host.pull("listView", false);
        assertEquals(2, shownQuestions());
        assertTrue(host.screen(), host.screen().contains("两位数除法怎么列竖式？"));

        host.click("title_right_blue");
        host.click("clear_conditions");
        // Clearing the filter drops back to a first page of ten.
        assertEquals(10, shownQuestions());
    }

    @Test
    public void homeScreenQuestionsOpenWhileTheQuestionTabIsOpen() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("home_school_btn");
        // 问答 on the home-school tab opens a separate questions screen while the question tab is
        // still open.
        host.click("问答");
        assertScreen(NewAskQuestionTabActivity.class);
        host.click("myquestion_layout");
        assertTrue(host.screen(), host.screen().contains("三位数乘两位数怎么验算？"));
        // Returning to the tab must still show its list, so the two screens keep working side by
        // side.
        host.back();
        host.click("askanswer_btn");
        host.click("myquestion_layout");
        assertTrue(host.screen(), host.screen().contains("三位数乘两位数怎么验算？"));
    }

    @Test
    public void askWithGradeSubjectPictureAndFriend() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("title_right_blue");
        assertScreen(QuestionSendActivity.class);
        host.type("content", "分数的加法怎么算？");
        host.click("common_title_right_btn");
        // Sending is refused until a grade and subject are chosen.
        assertEquals("请先选择年级和学科", host.toastText());

        host.click("text_grade");
        // Choosing 数学 in the picker sets both, which the store later shows as grade 5 and subject
        // 2.
        host.click("数学");
        host.click("ok_btn");
        host.click("at_select_btn");
        host.click("王老师");
        host.click("确定");
        host.click("ask_send_img");
        host.click("从相册选择");
        host.pick(picture());
        host.click("common_title_right_btn");
        assertScreen(MainActivity.class);
        assertTrue(host.screen(), host.screen().contains("分数的加法怎么算？"));

        JSONObject asked = server.store.where("questions", "content", "分数的加法怎么算？").get(0);
        assertEquals(2001, asked.optLong("userId"));
        assertEquals(5, asked.optLong("gradeId"));
        assertEquals(2, asked.optLong("subjectId"));
        // 王老师 is user 1001, the only id in atUserIds.
        assertEquals("[1001]", asked.optJSONArray("atUserIds").toString());
        assertEquals(1, asked.optJSONArray("images").length());
    }

    @Test
    public void answerWithPhotoLikeAndFavouriteAQuestion() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("myquestion_layout");
        host.click("三位数乘两位数怎么验算？");
        assertScreen(QuestionDetailActivity.class);
        host.type("input_comment", "用积除以其中一个因数。");
        host.click("photo_add");
        host.click("从相册选择");
        host.pick(picture());
        host.click("send_btn");
        assertEquals("回复成功", host.toastText());
        assertTrue(host.screen(), host.screen().contains("用积除以其中一个因数。"));
        // The answer's stored object is kept and read again below, so later changes by the app
        // show up in it.
        JSONObject answer = server.store.where("questionAnswers", "questionId", 501).get(0);
        assertEquals(1, answer.optJSONArray("images").length());

        host.click("zan");
        // Liking twice still leaves one like by 2001 and a count of (1).
        host.click("zan");
        assertEquals("[2001]", answer.optJSONArray("zanUserIds").toString());
        assertTrue(host.screen(), host.screen().contains("(1)"));

        host.click("common_title_right");
        assertEquals("[2001]", server.store.find("questions", 501).optJSONArray("favUserIds").toString());
        // The title star toggles, so the second tap removes 2001 again.
        host.click("common_title_right");
        assertEquals("[]", server.store.find("questions", 501).optJSONArray("favUserIds").toString());
        host.back();
        // The list row now shows one answer, with screen() separating texts by ' | '.
        assertTrue(host.screen(), host.screen().contains("回答： | 1"));
    }

    @Test
    public void favouriteFromTheListStarCountsOnce() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("myquestion_layout");
        host.click("favImg");
        assertEquals("收藏成功", host.toastText());
        host.click("favImg");
        // A second tap on the list star is refused with a message instead of unfavouriting, and
        // the user is kept only once.
        assertEquals("本问题已收藏", host.toastText());
        assertEquals("[2001]", server.store.find("questions", 501).optJSONArray("favUserIds").toString());
    }

    @Test
    public void discussAnAnswer() throws Exception {
        // The fixed answer id 801 is what the server-side discussion added below refers to.
        addTeacherAnswer(502, "“绿”字写出了春风吹过后的变化。");
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("allquestion_layout");
        host.click("“春风又绿江南岸”的“绿”字好在哪里？");
        host.click("discuss");
        assertScreen(AnswerDiscussListActivity.class);
        host.type("input_comment", "讲得真清楚，谢谢老师！");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("讲得真清楚，谢谢老师！"));
        host.type("input_comment", "我也学会了");
        host.click("send_btn");
        // The newest discussion is listed first, ahead of the earlier post.
        assertTrue(host.screen(), host.screen().contains("我也学会了 | 刚刚 | 0 | 小明爸爸 | 讲得真清楚，谢谢老师！"));
        // This discussion carries a full date and time, which the list is expected to show as the
        // date only.
        server.store.add("answerDiscussions", Json.obj("id", server.store.nextId(), "answerId", 801, "userId", 1001,
                "content", "不客气", "time", "2024-05-21 10:00"));
        // Pulling down reloads the list so the server-side post appears at the top.
        host.pull("listView", false);
        assertTrue(host.screen(), host.screen().contains("不客气 | 2024-05-21 | 0 | 小明爸爸 | 我也学会了"));
        host.back();
        // The answer row counts all three discussions.
        assertTrue(host.screen(), host.screen().contains("讨论(3)"));
    }

    @Test
    public void searchEverythingThenTheFullLists() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("search_btn");
        assertScreen(SearchSummarizationActivity.class);
        host.type("edit_search", "三");
        host.click("search_iv");
        String found = host.screen();
        // One query finds matches among questions, news, resources and courses, each shown under
        // its heading.
        assertTrue(found, found.contains("三位数乘两位数怎么验算？") && found.contains("三年级春季运动会圆满结束")
                && found.contains("资源 | 三位数乘两位数") && found.contains("课程 | 古诗三首"));
        // Texts without 三 are left out.
        assertFalse(found, found.contains("找春天"));

        host.click("ask_search_enter");
        assertScreen(SearchQuestionActivity.class);
        host.click("三位数乘两位数怎么验算？");
        assertScreen(QuestionDetailActivity.class);
        host.back();
        // Two backs return from the detail and from the full list to the combined search.
        host.back();
        host.click("resource_search_enter");
        assertScreen(SearchResourcesActivity.class);
        assertTrue(host.screen(), host.screen().contains("三位数乘两位数"));
        host.click("videoRes");
        assertScreen(ResourceDetailsActivity.class);
        host.back();
        host.back();
        host.click("package_search_enter");
        assertScreen(SearchPackageActivity.class);
        host.click("古诗三首");
        assertScreen(CourseDetailFragActivity.class);
    }

    @Test
    public void latestQuestionsFromAQuestionNotification() throws Exception {
        launchAndLogIn("parent1", "家长");
        JSONObject message = Json.obj("type", 4, "from", Json.obj("id", 3002), "title", "新提问", "content", "小红@了你",
                "type_id", 502, "timestamp", "2024/05/22 10:00:00");
        host.push(Json.obj("message", message.toString()));
        // tapNotification reports whether there was a notification to tap.
        assertTrue(host.tapNotification());
        assertScreen(NotificationQuestionActivity.class);
        // The row shows the asker and the question's grade and subject.
        assertTrue(host.screen(), host.screen().contains("最新提问 | 小红 | 三年级-语文"));
        host.click("“春风又绿江南岸”的“绿”字好在哪里？");
        assertScreen(QuestionDetailActivity.class);
    }

    @Test
    public void emptyTextIsRefusedOnEachForm() throws Exception {
        addTeacherAnswer(501, "用积除以一个因数。");
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("title_right_blue");
        host.click("text_grade");
        // The picker is confirmed without a change, so only the missing text is refused next.
        host.click("ok_btn");
        host.click("common_title_right_btn");
        assertEquals("请输入问题描述", host.toastText());
        host.back();
        host.click("myquestion_layout");
        host.click("三位数乘两位数怎么验算？");
        host.click("send_btn");
        assertEquals("请输入评论内容", host.toastText());
        host.click("discuss");
        // Whitespace-only text is refused like empty text.
        host.type("input_comment", "  ");
        host.click("send_btn");
        assertEquals("请输入评论内容", host.toastText());
        // Nothing was added: the two seeded questions, the one answer added above and no
        // discussions.
        assertEquals(2, server.store.list("questions").length());
        assertEquals(1, server.store.list("questionAnswers").length());
        assertEquals(0, server.store.list("answerDiscussions").length());
    }

    private File picture() throws Exception {
        // Writes a solid-colour PNG to a temp file for the picker to return.
        File file = File.createTempFile("picture", ".png");
        java.nio.file.Files.write(file.toPath(), Images.solid(0xC04040));
        return file;
    }

    /**
     * The id is fixed at 801, the answer id the discussions in these tests attach to, so each test
     * calls it at most once.
     */
    private void addTeacherAnswer(long questionId, String content) {
        server.store.add("questionAnswers", Json.obj("id", 801, "questionId", questionId, "userId", 1001,
                "content", content, "time", "2024-05-21 09:00"));
    }

    private void addQuestion(long userId, long grade, long subject, String content) {
        // Each call takes a fresh id from nextId and starts with no images and no favourites, so
        // code reading those arrays finds them present.
        server.store.add("questions", Json.obj("id", server.store.nextId(), "userId", userId, "gradeId", grade,
                "subjectId", subject, "content", content, "time", "2024-05-22 10:00", "images", new JSONArray(),
                "favUserIds", new JSONArray()));
    }

    private int shownQuestions() {
        ListView list = ((PullToRefreshListView) host.view("listView")).getRefreshableView();
        // Header and footer rows such as the pull-to-refresh ones are not questions, e.g. an
        // adapter count of 12 with one header and one footer gives 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
