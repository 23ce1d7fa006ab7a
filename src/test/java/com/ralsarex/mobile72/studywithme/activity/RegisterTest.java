/*
 * Checks registration in Robolectric from the first form to the log-in screen, through each of its
 * later paths: the school's data, a class chosen by hand, a scanned class code, the easy register
 * of another channel. startRegistering fills the first form with the codes the fake server issued,
 * and assertRegistered sends the last form and checks the user record the server stored. Later
 * forms are reached by clicking "next" after startRegistering, so each test follows that order.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.register.ManualRegisterResultActivity;
import com.ralsarex.mobile72.studywithme.activity.register.RegisterManualActivity;
import com.ralsarex.mobile72.studywithme.activity.register.RegisterXiaoxuntongActivity;
import com.ralsarex.mobile72.studywithme.activity.register.ScanRegisterResultActivity;
import com.ralsarex.mobile72.studywithme.activity.register.StartRegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Scanner;

import server.Server;

/** Registration: the SMS code, the school (XXT) data, a class chosen by hand or scanned. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppRun {

    /** The first form filled in, with the SMS code the phone received, and the terms agreed. */
    private void startRegistering(String nickname, String phone) {
        host.launch();
        host.click("fast_reg");
        assertScreen(StartRegisterActivity.class);
        host.type("nick_name", nickname);
        host.type("tele_num_et", phone);
        // The picture code is read from the server just before it is typed, as it is the code
        // issued last.
        host.type("picture_et", Server.lastCode());
        host.click("get_valid_btn");
        // lastCode is read again after get_valid_btn, so this field gets the SMS code issued by
        // that request.
        host.type("valid_code_et", Server.lastCode());
        host.type("password_et", "reg123456");
        host.click("agree_check");
    }

    /** The last form is sent: the phone now has the role in the classes, back on the log-in screen. */
    private void assertRegistered(String phone, int role, String classIds) {
        host.click("complete");
        assertEquals("注册成功", host.toastText());
        assertScreen(LoginActivity.class);
        // The stored user is found by its phone, and its role and class ids are compared as the
        // server holds them.
        JSONObject user = server.store.where("users", "phone", phone).get(0);
        assertEquals(role, user.optInt("role"));
        // The class ids are compared in the JSON array's text form, such as "[101]".
        assertEquals(classIds, user.optJSONArray("classIds").toString());
    }

    @Test
    public void schoolDataIsConfirmedAndThePhoneLogsIn() throws Exception {
        startRegistering("华华妈妈", "13900000001");
        // For this phone the next step is the school's data instead of the manual form.
        host.click("next");
        assertScreen(RegisterXiaoxuntongActivity.class);
        assertTrue(host.screen(), host.screen().contains("湖北省") && host.screen().contains("陈小华"));
        host.click("确认注册");
        assertScreen(LoginActivity.class);

        // A fresh picture code is fetched so the log-in that follows has a current one.
        host.click("get_picture");
        logIn("13900000001", "reg123456", "家长");
        // host.opened records the class names of started activities, so the main screen must have
        // been opened.
        assertTrue(host.opened.contains(MainActivity.class.getName()));
        JSONObject user = server.store.where("users", "phone", "13900000001").get(0);
        assertEquals("[101]", user.optJSONArray("classIds").toString());
    }

    @Test
    public void classChosenByHandMakesTheTeacherOfThatClass() throws Exception {
        startRegistering("王老师二", "13900000002");
        host.click("next");
        assertScreen(RegisterManualActivity.class);
        // Each pair is a field to click and the option to pick in it, in the order the form needs.
        String[][] choices = {{"province_text", "湖北省"}, {"city_text", "武汉市"}, {"district_text", "江岸区"},
                {"school_text", "实验小学"}, {"grade_spinner", "小学三年级"}, {"myclass_spinner", "1班"}, {"subjects_display", "数学"}};
        for (String[] choice : choices) {
            host.click(choice[0]);
            host.click(choice[1]);
        }
        // a primary grade offers the primary subjects only
        assertFalse(host.screen(), host.screen().contains("物理"));
        // Closes the subject list before the form is sent.
        host.back();
        host.click("complete");
        assertScreen(ManualRegisterResultActivity.class);
        assertTrue(host.screen(), host.screen().contains("数学"));
        // Role 1 in class 101, the class chosen above.
        assertRegistered("13900000002", 1, "[101]");
    }

    @Test
    public void parentWithoutGradeAndClassIsAskedToChooseThem() throws Exception {
        startRegistering("小芳妈妈", "13900000006");
        host.click("next");
        host.click("parent_btn");
        String[][] choices = {{"province_text", "湖北省"}, {"city_text", "武汉市"}, {"district_text", "江岸区"},
                {"school_text", "实验小学"}};
        for (String[] choice : choices) {
            host.click(choice[0]);
            host.click(choice[1]);
        }
        host.type("child_name_et", "李小芳");
        // Grade and class were left unchosen, so sending is refused.
        host.click("complete");
        assertEquals("请先完成上面选项的选择", host.toastText());
        assertScreen(RegisterManualActivity.class);
    }

    @Test
    public void easyRegisterOfAnotherChannelMakesAParentWhoLogsIn() throws Exception {
        // Sets the app's channel field to "04000", which gives the first form a single register
        // button.
        ReflectionHelpers.setField(BaseApplication.getInstance(), "channel", "04000");
        startRegistering("小丽妈妈", "13900000003");
        host.click("注册");
        assertScreen(LoginActivity.class);
        // The log-in form comes back filled with the new account and the parent role.
        assertEquals("13900000003", text("ed_account"));
        assertEquals("家长", text("text_teacher"));

        host.type("picture_et", Server.lastCode());
        host.click("login");
        host.click("iv_skip");
        assertTrue(host.opened.contains(MainActivity.class.getName()));
        // The easy register stores role 3, the role a parent gets on the other paths too.
        assertEquals(3, server.store.userByAccount("13900000003").optInt("role"));
    }

    @Test
    public void termsOfServiceAreTheServersPage() throws Exception {
        host.launch();
        host.click("fast_reg");
        host.click("need_know_tv");
        assertScreen(RegisterIntroduceAcitity.class);
        String url = shadowOf((WebView) host.view("introduce_webview")).getLastLoadedUrl();
        // The terms page is loaded from the interface server's address.
        assertEquals(Consts.INTERFACE_SERVER + "/Intro/service.jsp", url);
        // The host loads no web page: the page the WebView asked for is read as a browser would.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole page a single token.
            assertTrue(page.useDelimiter("\\A").next().contains("家校学习服务条款"));
        }
    }

    @Test
    public void mistakesOnTheFormSaySoAndStay() throws Exception {
        startRegistering("", "13800000002");
        // The taken phone is reported with a toast while the first form is filled.
        assertEquals("请求手机号已经注册过教育平台账号！", host.toastText());
        host.type("tele_num_et", "13900000004");
        host.type("picture_et", Server.lastCode());
        host.click("get_valid_btn");
        // Types a code that differs from the issued one: "111111" when the server issued "000000",
        // else "000000".
        host.type("valid_code_et", "000000".equals(Server.lastCode()) ? "111111" : "000000");
        host.click("agree_check");
        host.click("next");
        // The empty nickname is reported first, before the SMS code is checked.
        assertEquals("昵称不能为空！", host.toastText());
        host.type("nick_name", "小明爸爸");
        host.click("next");
        assertEquals("短信验证码错误", host.toastText());
        assertScreen(StartRegisterActivity.class);
    }

    @Test
    public void scannedClassCodeRegistersTheParentIntoTheClass() throws Exception {
        startRegistering("小军爸爸", "13900000005");
        host.click("next");
        host.click("scan_input_layout");
        host.click("parent_btn");
        // Scans the code of class 102, which leads to the scan result screen.
        scanClassCode(102);
        assertScreen(ScanRegisterResultActivity.class);
        assertTrue(host.screen(), host.screen().contains("三年级二班"));
        host.type("child_name_et", "赵小军");
        // Role 3 in class 102, the scanned class.
        assertRegistered("13900000005", 3, "[102]");
    }
}
