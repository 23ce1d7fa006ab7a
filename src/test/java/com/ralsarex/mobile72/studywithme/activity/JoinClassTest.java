/*
 * Checks the ways a user joins a class: a parent scanning a class QR code, a parent choosing
 * province, school, grade and class by hand, and a school-platform user picking a default class
 * after logging in. The shared helpers open the join screen from the contacts' groups and click
 * spinner pairs in order. Results are checked on screen and in the fake server's users and classes
 * rows.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.activity.register.JoinClassManualActivity;
import com.ralsarex.mobile72.studywithme.activity.register.JoinClassPreScanActivity;
import com.ralsarex.mobile72.studywithme.activity.register.ManualJoinClassResultActivity;
import com.ralsarex.mobile72.studywithme.activity.register.ScanJoinClassResultActivity;
import com.ralsarex.mobile72.studywithme.activity.register.XXTJoinClassActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** Joining a class by its QR code or chosen by hand; a school (XXT) user's default class. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest extends AppRun {

    /** From the contacts' groups to the join screen, as a parent. */
    private void openJoin() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("chat_btn");
        host.click("grouplayout");
        // Before joining, the parent's groups do not include class two, so seeing it later proves
        // the join.
        assertTrue(host.screen(), !host.screen().contains("三年级二班"));
        host.click("title_right_blue");
        assertScreen(JoinClassPreScanActivity.class);
    }

    /** Picks each spinner's item, in order. */
    private void choose(String[][] choices) {
        // Each pair is a spinner id followed by the item text to pick, clicked in the order given,
        // from the broadest choice down to the class.
        for (String[] choice : choices) {
            host.click(choice[0]);
            host.click(choice[1]);
        }
    }

    @Test
    public void scannedClassCodeJoinsTheClassWhichThenShowsInTheGroups() throws Exception {
        openJoin();
        // Scanning class 102's code opens the scan result, where the child's name is entered.
        scanClassCode(102);
        assertScreen(ScanJoinClassResultActivity.class);
        host.type("child_name_et", "张小明");
        host.click("complete");
        assertEquals("加入班级成功", host.toastText());
        assertScreen(JoinClassPreScanActivity.class);
        host.back();
        assertTrue(host.screen(), host.screen().contains("三年级二班"));
        // Class 102 is appended after the parent's existing class 101.
        assertEquals("[101,102]", server.store.userByAccount("parent1").optJSONArray("classIds").toString());
    }

    @Test
    public void classChosenByHandIsJoinedAndShowsInTheGroups() throws Exception {
        openJoin();
        host.click("manual_input_layout");
        assertScreen(JoinClassManualActivity.class);
        choose(new String[][] {{"province_spinner", "湖北省"}, {"city_spinner", "武汉市"}, {"district_spinner", "洪山区"},
                {"school_spinner", "光谷第一小学"}, {"grade_spinner", "小学三年级"}, {"myclass_spinner", "1班"}});
        host.type("child_name_et", "张小明");
        host.click("complete");
        assertScreen(ManualJoinClassResultActivity.class);
        host.click("complete");
        assertEquals("加入班级成功", host.toastText());
        assertScreen(MainActivity.class);
        // A class chosen by hand is made on the server under the chosen school and added to the
        // parent's classes; the main screen then names it.
        assertTrue(host.screen(), host.screen().contains("小学三年级1班"));
        List<JSONObject> made = server.store.where("classes", "name", "小学三年级1班");
        assertEquals(2L, made.get(0).optLong("schoolId"));
        assertTrue(server.store.userByAccount("parent1").optJSONArray("classIds").toString()
                .contains(String.valueOf(made.get(0).optLong("id"))));
    }

    @Test
    public void classHeIsInAlreadySaysSoAndClosesTheForm() throws Exception {
        openJoin();
        host.click("manual_input_layout");
        choose(new String[][] {{"province_spinner", "湖北省"}, {"city_spinner", "武汉市"}, {"district_spinner", "江岸区"},
                {"school_spinner", "实验小学"}, {"grade_spinner", "小学三年级"}, {"myclass_spinner", "1班"}});
        host.type("child_name_et", "张小明");
        // The first complete leads to the result screen; the second one hits the class he is
        // already in, so he is told so and returned to the form, and his classes stay unchanged.
        host.click("complete");
        host.click("complete");
        assertEquals("您已经在三年级一班中", host.toastText());
        assertScreen(JoinClassManualActivity.class);
        assertEquals("[101]", server.store.userByAccount("parent1").optJSONArray("classIds").toString());
    }

    @Test
    public void schoolUserWithoutAClassPicksHisDefaultClass() throws Exception {
        host.launch();
        // The school user logs in after a plain launch; skipping the intro screen then shows the
        // class picker, because he has no class.
        schoolLogIn("hb_liuyang", "教师");
        host.click("iv_skip");
        assertScreen(XXTJoinClassActivity.class);
        choose(new String[][] {{"city_spinner", "武汉市"}, {"district_spinner", "江岸区"}, {"school_spinner", "实验小学"},
                {"grade_spinner", "三年级"}, {"myclass_spinner", "三年级一班"}});
        host.click("complete");
        // host.opened lists the activities started, so this shows that the textbook setting
        // followed the pick, and the chosen class is saved both locally and as his default on the
        // server.
        assertTrue(host.opened.contains(SetTeachBookActivity.class.getName()));
        assertEquals("三年级一班", BaseApplication.getInstance().getCurrentAccount().getDefaultClassName());
        assertEquals(101, server.store.userByAccount("teacher2").optLong("defaultClassId"));
    }
}
