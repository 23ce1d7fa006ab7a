/*
 * Drives the app's entry screens through the shared AppRun harness: host launches the app and
 * clicks or types by view id or visible text, while server.store holds the records the app reads
 * and writes. Each test starts from a launch, walks one way in, and then checks the screen in
 * front, a toast, or what the server stored.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The ways in: log-in, school log-in, server choice, the agreement, the flash ad. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {

    @Test
    public void parentLogsInToTheMainScreen() throws Exception {
        // launchAndLogIn ends on the main screen for parent1, whose home-school tab label is then
        // read by its id.
        launchAndLogIn("parent1", "家长");
        assertScreen(MainActivity.class);
        assertEquals("家校", text("home_school_btn"));
    }

    @Test
    public void wrongPasswordOrCodeSaysSoAndStays() throws Exception {
        host.launch();
        // The password differs from the 123456 that parent1 logs in with elsewhere, so the server
        // refuses it and the login screen stays.
        logIn("parent1", "654321", "家长");
        assertScreen(LoginActivity.class);
        assertEquals("密码错误", host.toastText());

        // With the right password typed back in, only the picture code is wrong now, and the toast
        // is matched by substring.
        host.type("ed_password", "123456");
        host.type("picture_et", "WRONG");
        host.click("login");
        assertScreen(LoginActivity.class);
        assertTrue(host.toastText(), host.toastText().contains("验证码"));
    }

    @Test
    public void schoolUserLogsInWithProvinceAndRole() throws Exception {
        host.launch();
        schoolLogIn("hb_wangli", "教师");
        host.click("iv_skip");
        // Checks that MainActivity was started at some point, not which screen is in front after
        // the skip.
        assertTrue(host.opened.contains(MainActivity.class.getName()));
    }

    @Test
    public void chosenServerIsShownAfterLogIn() throws Exception {
        host.launch();
        host.click("login_server_choose");
        host.click("rb_32");
        host.click("btn_confirm");
        assertScreen(LoginActivity.class);
        // The chosen server must outlast the login, since the side menu is then expected to name
        // it.
        logIn("parent1", "123456", "家长");
        host.click("title_bar_left_menu");
        assertTrue(host.screen(), host.screen().contains("测试环境"));
    }

    @Test
    public void agreementComesBeforeTheMainScreenOnce() throws Exception {
        launchAndLogIn("parent2", "家长");
        assertTrue(host.screen(), host.screen().contains("用户协议已更新"));
        host.click("同意");
        host.click("iv_skip");
        assertTrue(host.opened.contains(MainActivity.class.getName()));
        // Agreeing is kept on the server too, on parent2's user record, not only in the app.
        assertTrue(server.store.userByAccount("parent2").optBoolean("agreed"));
    }

    @Test
    public void flashAdOpensItsPage() throws Exception {
        host.launch();
        submitLogIn("parent1", "123456", "家长");
        // The ad's detail button is clicked straight after submitting, before any skip, so it
        // opens the ad page instead of the main screen.
        host.click("iv_check_detail");
        assertScreen(Html5CookieActivity.class);
    }
}
