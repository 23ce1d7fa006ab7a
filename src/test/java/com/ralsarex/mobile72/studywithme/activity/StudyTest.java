/*
 * Covers the study features seen after login. For a pupil with no saved textbook setting, the app
 * first asks for province, grade and books, and the saved setting is read back from teachSettings.
 * For parent1 and teacher it covers the area, school and grade pickers, the study tabs and their
 * web columns, course packages (filtering, details, comments, favourites, playback) and teaching
 * resources. Some tests add rows to the server store before login (extra grades and books, or a
 * teacher's setting through setBooks) so the app fetches them on its first requests.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.CurriculumScreeningActivity;
import com.ralsarex.mobile72.studywithme.activity.resource.ResourceDetailsActivity;
import com.ralsarex.mobile72.studywithme.data.MCViewHisData;
import com.ralsarex.mobile72.studywithme.datasource.MCDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Json;

/** Textbook setting, the area pickers, the study tabs, course packages and teaching resources. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends AppRun {

    @Test
    public void pupilSetsProvinceGradeAndBooksBeforeTheMainScreen() throws Exception {
        launchAndLogIn("pupil1", "学生");
        assertScreen(SetTeachBookActivity.class);
        host.back();
        // Leaving the textbook screen without a setting is refused with a toast, so the steps
        // below still run on it.
        assertEquals("请配置教材", host.toastText());

        host.click("select_province");
        host.click("湖北省");
        host.click("submit_teachbook");
        host.click("select_grade");
        host.click("三年级");
        host.click("submit_teachbook");
        host.click("select_teachbook");
        // Two books from different subjects are picked before submitting. The saved list keeps
        // them in that order, which the two volumeId checks below rely on.
        host.click("人教版 三年级下册");
        host.click("北师大版 三年级上册");
        host.click("submit_teachbook");
        assertTrue(host.screen(), host.screen().contains("人教版 三年级下册 | 语文 | 北师大版 三年级上册 | 数学"));
        host.back();
        assertScreen(MainActivity.class);

        JSONObject setting = server.store.where("teachSettings", "userId", 3001).get(0);
        assertEquals("湖北省", setting.optString("areaName"));
        // The saved setting carries the grade's id from the store (5), not its display name.
        assertEquals(5, setting.optInt("gradeId"));
        assertEquals("1012", setting.optJSONArray("books").optJSONObject(0).optString("volumeId"));
        assertEquals("2011", setting.optJSONArray("books").optJSONObject(1).optString("volumeId"));
    }

    @Test
    public void textbookStepsComeInOrderAndNeedABook() throws Exception {
        launchAndLogIn("pupil1", "学生");
        host.click("select_grade");
        // The steps are checked in order: grade needs a province, and books need both province and
        // grade.
        assertEquals("您还没有选择省份", host.toastText());
        host.click("select_teachbook");
        assertEquals("您还没有选择省份或年级", host.toastText());
        host.click("select_province");
        host.click("河南省");
        host.click("submit_teachbook");
        host.click("select_grade");
        host.click("三年级");
        host.click("submit_teachbook");
        host.click("select_teachbook");
        host.click("submit_teachbook");
        // Submitting with no book picked shows a toast and stays on the book screen. The store's
        // empty teachSettings proves nothing was saved.
        assertEquals("请选择各科教材", host.toastText());
        assertScreen(GetTeachBookActivity.class);
        assertTrue(server.store.where("teachSettings", "userId", 3001).isEmpty());
    }

    @Test
    public void gradeWhoseFirstSubjectHasNoBooksYetStillOffersTheOthers() throws Exception {
        // Adds grade 7 and links it to area 420000, the Hubei area setBooks also uses. Two
        // textbooks are then added for it: English with no version or volume fields, followed by a
        // full maths book.
        server.store.list("teachGrades").put(Json.obj("id", 7, "name", "五年级"));
        server.store.where("teachAreas", "id", 420000).get(0).optJSONArray("gradeIds").put(7);
        server.store.list("textbooks").put(Json.obj("gradeId", 7, "subjectId", "3", "subjectName", "英语"))
                .put(Json.obj("gradeId", 7, "subjectId", "2", "subjectName", "数学", "verId", "201", "verName", "北师大版",
                        "volumeId", "2051", "volumeName", "五年级上册", "cover", "placeholder"));
        launchAndLogIn("pupil1", "学生");
        host.click("select_province");
        host.click("湖北省");
        host.click("submit_teachbook");
        host.click("select_grade");
        host.click("五年级");
        host.click("submit_teachbook");
        host.click("select_teachbook");
        assertScreen(GetTeachBookActivity.class);
        // The English subject with no book data is still shown, and the maths book after it can be
        // chosen and saved.
        assertTrue(host.screen(), host.screen().contains("英语") && host.screen().contains("北师大版 五年级上册"));
        host.click("北师大版 五年级上册");
        host.click("submit_teachbook");
        assertTrue(host.screen(), host.screen().contains("北师大版 五年级上册 | 数学"));
    }

    @Test
    public void contactSearchPicksAreaSchoolAndGrade() throws Exception {
        launchAndLogIn("parent1", "家长");
        // The contact screen is started directly, without navigating to it, after login.
        host.start(new Intent(host.app, AddContactActivity.class));
        host.click("area");
        assertScreen(ProvinceListActivity.class);
        host.click("湖北省");
        host.click("武汉市");
        host.click("江岸区");
        host.click("school");
        host.click("实验小学");
        host.click("grade");
        host.click("小学三年级");
        assertScreen(AddContactActivity.class);
        // The area field joins the three picked levels with hyphens.
        assertEquals("湖北省-武汉市-江岸区", text("area_text"));
        assertEquals("实验小学", text("school_text"));
        assertEquals("小学三年级", text("grade_text"));
    }

    @Test
    public void studyTabsShowPackagesAndOpenTheWebColumns() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("resource_btn");
        // host.screen() joins the visible texts with " | ", so this checks the tab names and the
        // first package in their order on screen.
        assertTrue(host.screen(), host.screen().contains("同步课堂 | 专题学习 | 名师优课 | 学习乐园 | 古诗三首 | 三年级语文"));
        host.click("专题学习");
        assertTrue(host.screen(), host.screen().contains("三年级数学 | 乘法验算"));

        host.click("名师优课");
        JSONObject tokens = server.store.object("productTokens");
        // Opening this tab makes the server issue a product token; the test reads the first
        // token's productMark.
        assertEquals("xdfmsyk", tokens.optJSONObject(tokens.keys().next()).optString("productMark"));
        host.click("学习乐园");
        String loaded = org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.view("webView")).getLastLoadedUrl();
        // the OAuth page sends the column on to its page with a code
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:8095/web/h5/xxly?code="));
    }

    @Test
    public void packagesFilteredBySubjectOfTheTextbookGrade() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("resource_btn");
        host.click("专题学习");
        host.click("title_right2_blue");
        assertScreen(CurriculumScreeningActivity.class);
        host.click("start_screening_btn");
        assertEquals("请选择筛选学科", host.toastText());
        host.click("语文");
        host.click("start_screening_btn");
        // Chinese has no packages for this grade, so an empty list shows before maths is tried.
        assertTrue(host.screen(), host.screen().contains("暂无数据"));
        host.click("common_title_middle");
        host.click("数学");
        host.click("start_screening_btn");
        assertTrue(host.screen(), host.screen().contains("三年级数学 | 乘法验算 | 三年级数学 | 北师大版"));
        host.click("乘法验算");
        assertScreen(CourseDetailFragActivity.class);
    }

    @Test
    public void packageDetailSourcesRelatedCommentsFavouriteAndPlay() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("resource_btn");
        host.click("img_left1");
        assertScreen(CourseDetailFragActivity.class);
        assertTrue(host.screen(), host.screen().contains("古诗三首") && host.screen().contains("大小： | 12M"));
        host.click("课后练习");
        assertTrue(host.screen(), host.screen().contains("大小： | 200K"));
        host.click("第一课时 山行");
        host.click("image_top");
        assertScreen(VideoViewPlayingActivity.class);
        host.back();

        host.click("course_related_btn");
        assertTrue(host.screen(), host.screen().contains("找春天"));
        host.click("course_comment_btn");
        assertTrue(host.screen(), host.screen().contains("适合课前预习。"));
        host.type("input_comment", "孩子很喜欢！");
        host.click("send_btn");
        // The count becomes 2 because the package already had the one comment shown above.
        assertTrue(host.screen(), host.screen().contains("评论： | 2"));
        host.click("course_collect_btn");
        assertEquals("[2001]", server.store.find("studyPackages", 601).optJSONArray("favUserIds").toString());
        // The button toggles: the first click adds 2001 to favUserIds, and the second removes it
        // again, leaving an empty array.
        host.click("course_collect_btn");
        assertEquals("[]", server.store.find("studyPackages", 601).optJSONArray("favUserIds").toString());
    }

    @Test
    public void teacherFiltersResourcesAndUsesOne() throws Exception {
        setBooks(1001);
        launchAndLogIn("teacher", "教师");
        host.click("resource_btn");
        assertTrue(host.screen(), host.screen().contains("现有微课教学用资源2个"));
        host.click("exercise_resource_btn");
        host.click("title_right2_blue");
        host.click("数学");
        host.click("北师大版");
        host.click("三年级");
        host.click("ok_btn");
        host.click("micro_resource_btn");
        // After the exercise filter is set to maths, Beijing Normal edition, grade three,
        // switching back to micro resources keeps that filter, and one resource matches.
        assertTrue(host.screen(), host.screen().contains("现有三年级数学微课教学用资源1个 | 三位数乘两位数"));

        host.click("三位数乘两位数");
        assertScreen(ResourceDetailsActivity.class);
        assertTrue(host.screen(), host.screen().contains("价格： | 免费"));
        host.click("common_title_right");
        host.click("确定");
        assertEquals("[1001]", server.store.find("videos", 701).optJSONArray("favUserIds").toString());
        host.click("comment_text");
        host.type("input_comment", "很实用。");
        host.click("send_btn");
        assertTrue(host.screen(), host.screen().contains("评论( 2 )"));
        host.click("image_top");
        assertScreen(VideoViewPlayingActivity.class);
        List<MCViewHisData> seen = new MCDao(host.app).getAllMcViewHis();
        // Playing the video records it in the app's local history, read through MCDao, where entry
        // 0 carries the resource id 701.
        assertEquals(701, seen.get(0).getdataid());
    }

    @Test
    public void paidResourceShowsItsPrice() throws Exception {
        setBooks(1001);
        launchAndLogIn("teacher", "教师");
        host.click("resource_btn");
        host.click("古诗《山行》朗读");
        assertTrue(host.screen(), host.screen().contains("价格： | ￥5元"));
    }

    /**
     * Stores a textbook setting for the given user id before login, in the same shape the pupil
     * test reads back: one maths book.
     */
    private void setBooks(long userId) {
        server.store.add("teachSettings", Json.obj("userId", userId, "areaId", 420000, "areaName", "湖北省", "gradeId", 5,
                "gradeName", "三年级", "books", new JSONArray().put(Json.obj("subjectId", "2", "subjectName", "数学",
                        "verId", "201", "verName", "北师大版", "volumeId", "2011", "volumeName", "三年级上册"))));
    }
}
