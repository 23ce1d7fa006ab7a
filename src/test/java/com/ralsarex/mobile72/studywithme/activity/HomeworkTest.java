/*
 * Checks homework as teacher, parent and pupil in Robolectric: each test logs in through AppRun,
 * acts through the host, and then checks both the screens and the server's store. openHomework
 * starts the homework list directly, for accounts whose main screen may not lead there, and
 * homework reads a record of the store by id. bytesPlayed counts the audio written by the speaker
 * after a tap; it is static and takes the Host, so other test classes of the package can call it.
 * One test changes the store before logging in, so the app reads the altered data.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.main.ZaixianzuoyeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import server.Host;
import server.Json;
import server.Store;

/** Homework: the lists, sending, the details, online homework and its results, the daily list. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends AppRun {

    /** Logs in (a teacher or pupil without a teaching book stays on its screen) and opens the homework list. */
    private void openHomework(String account, String role) throws Exception {
        // The list is started by an intent instead of through the main screen, since after login
        // such an account may stay on another screen.
        launchAndLogIn(account, role);
        host.start(new Intent(host.app, MainHomeWorkActivity.class));
        assertScreen(MainHomeWorkActivity.class);
    }

    private JSONObject homework(long id) {
        // Reads the stored record, so changes made through the app or by the test show in it.
        return server.store.find("homework", id);
    }

    @Test
    public void parentSeesHisChildsHomework() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("作业");
        assertScreen(MainHomeWorkActivity.class);
        String screen = host.screen();
        // The parent's list is titled with the child's name and shows an online homework that is
        // not done and a text homework that is not read.
        assertTrue(screen, screen.contains("张小明的作业") && screen.contains("乘法口算练习") && screen.contains("未完成")
                && screen.contains("背诵《古诗三首》，明天检查。") && screen.contains("未读"));
    }

    @Test
    public void teacherSendsHomeworkWithPictureAndVoiceAndItIsListed() throws Exception {
        openHomework("teacher", "教师");
        // The title bar's right button opens the form for sending homework.
        host.click("common_title_right");
        host.click("homework_send_subject_ly");
        host.click("英语");
        host.click("homework_send_class_ly");
        host.click("三年级二班（2人）");
        // Confirms the class chosen in the class picker.
        host.click("确定");
        host.type("homework_send_content", "背单词：apple, banana");
        host.click("homework_send_pick_photo");
        host.pick(new File("src/main/res/drawable/album_add.png"));
        // Holding the record button 1500 ms records the voice part of the homework.
        host.hold("homework_send_record", 1500);
        // The same title bar button now sends the form.
        host.click("common_title_right");

        assertScreen(MainHomeWorkActivity.class);
        String screen = host.screen();
        // The new homework comes before the existing one, so the list is newest first.
        assertTrue(screen, screen.indexOf("背单词：apple, banana") < screen.indexOf("乘法口算练习")
                && screen.contains("三年级二班") && screen.contains("英语"));
        JSONObject sent = server.store.where("homework", "content", "背单词：apple, banana").get(0);
        // 102 is the id of the class picked in the form.
        assertEquals("[102]", sent.optJSONArray("classIds").toString());
        assertEquals(1, sent.optJSONArray("picUrls").length());
        String voice = sent.optString("voiceUrl");
        // The voice address ends in the file id plus an extension; for a path ending "/x.y" the id
        // is "x", which the store must hold.
        assertNotNull(server.store.file(voice.substring(voice.lastIndexOf('/') + 1, voice.lastIndexOf('.'))));
    }

    @Test
    public void sendingWithoutAClassIsRefused() throws Exception {
        openHomework("teacher", "教师");
        host.click("common_title_right");
        host.type("homework_send_content", "预习第五课");
        host.click("common_title_right");
        assertScreen(MainHomeWorkSendActivity.class);
        // Without a class the form is refused with a toast and stays open.
        assertEquals("请选择班级", host.toastText());
        assertTrue(server.store.where("homework", "content", "预习第五课").isEmpty());
    }

    @Test
    public void pupilOpensPictureAndVoiceHomeworkAndTheVoicePlays() throws Exception {
        openHomework("pupil1", "学生");
        host.click("背诵《古诗三首》，明天检查。");
        assertScreen(MainHomeWorkDetailsActivity.class);
        // The details show the subject and the voice length in the "2s'" form.
        assertTrue(host.screen(), host.screen().contains("语文") && host.screen().contains("2s'"));
        assertEquals(1, ((ViewGroup) host.view("sudoku_images_display")).getChildCount());
        // Opening the details marks the homework read for pupil1, id 3001.
        assertTrue(Store.ids(homework(702), "readIds").contains(3001L));
        // A positive count means the voice was played.
        assertTrue(bytesPlayed(host, "notice_voice_play") > 0);
    }

    /** What the speaker plays in half a second after a tap on the play button. */
    static int bytesPlayed(Host host, String playButton) {
        AtomicInteger played = new AtomicInteger();
        // Sums the bytes of every write, so several short writes still count.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
        // The listener is static in ShadowAudioTrack, so the finally block removes it even when
        // the click throws.
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            host.click(playButton);
            host.waitFor(500);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
        return played.get();
    }

    @Test
    public void parentDoesOnlineHomeworkSeesTheScoreAndTheAnswers() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("作业");
        host.click("乘法口算练习");
        assertScreen(HomeWorkActivity.class);
        host.click("B");
        host.click("下一题");
        host.click("对");
        // back from the judge question, the choice question's grid has its own size again
        host.click("上一题");
        GridView grid = (GridView) host.view("answers_grid");
        // Returning from the judge question, the choice grid is full width with 4 columns again.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, grid.getLayoutParams().width);
        assertEquals(4, grid.getNumColumns());
        host.click("下一题");
        host.click("下一题");
        // The last question is filled in by typing.
        host.type("answer_edit", "44");
        host.click("common_title_right");
        host.click("确定");

        assertScreen(TestResultActivity.class);
        // Two objective answers are right and one subjective answer is counted.
        assertEquals("2", text("count_keguan_correct"));
        assertEquals("1", text("count_zhuguan"));
        JSONObject submission = homework(701).optJSONArray("submissions").optJSONObject(0);
        // The submission is stored for the child, id 3001, though the parent answered.
        assertEquals(3001, submission.optLong("studentId"));
        // The typed answer is stored as a string in the answers array.
        assertTrue(submission.optJSONArray("answers").toString().contains("\"44\""));

        host.click("btn_checkanswer");
        assertScreen(HomeWorkActivity.class);
        // Checking the answers shows the reference answer of the first question.
        assertEquals("B", text("referenceanswer"));
        assertTrue(host.screen().contains("解析"));
    }

    @Test
    public void answersAreKeptWhenLeavingAndAnUnansweredOneStopsTheSubmit() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("作业");
        host.click("乘法口算练习");
        host.click("C");
        // Leaving asks for confirmation; reopening must show the chosen answer again.
        host.back();
        host.click("确定");
        host.click("乘法口算练习");
        assertTrue(((RadioButton) host.find("C")).isChecked());

        host.click("下一题");
        host.click("下一题");
        host.click("common_title_right");
        // The second question, skipped, stops the submit with a toast naming it.
        assertEquals("第2道题还未作答", host.toastText());
        // Nothing is stored while the submit is refused.
        assertFalse(homework(701).optJSONArray("submissions").length() > 0);
    }

    @Test
    public void teacherSeesClassCompletionAndRemindsTheRest() throws Exception {
        // One submission for student 3001 is put into the store before the teacher logs in, so the
        // result screen reads it.
        Json.put(homework(701), "submissions", new JSONArray().put(Json.obj("studentId", 3001,
                "answers", new JSONArray(), "totalTime", "00:02:30")));
        openHomework("teacher", "教师");
        host.click("乘法口算练习");
        assertScreen(HomeworkResultActivity.class);
        assertEquals("1人", text("tv_commit_num"));
        assertEquals("1人", text("tv_miss_num"));
        // With one submission its time of 00:02:30 is the average.
        assertEquals("00:02:30", text("tv_average_time"));

        host.click("btn_onekey_warning");
        host.click("确定");
        assertEquals("发送成功!", host.toastText());
        JSONArray reminders = server.store.list("homeworkReminders");
        // The reminder is stored with the phone numbers of the class's other members, in the order
        // the server lists them.
        assertEquals("[\"13800000005\",\"13800000003\"]", reminders.optJSONObject(0).optJSONArray("phones").toString());
    }

    @Test
    public void onlineHomeworkByDayFromTheSideMenu() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("title_bar_left_menu");
        host.click("孩子作业");
        assertScreen(ZaixianzuoyeActivity.class);
        // The side menu's list shows the child, the day and the homework numbered from 1.
        assertTrue(host.screen(), host.screen().contains("张小明") && host.screen().contains("05-21")
                && host.screen().contains("1.乘法口算练习"));
        host.click("zuoye_isdo");
        // The zuoye_isdo switch filters the list, so the homework no longer shows.
        assertFalse(host.screen(), host.screen().contains("乘法口算练习"));
    }
}
