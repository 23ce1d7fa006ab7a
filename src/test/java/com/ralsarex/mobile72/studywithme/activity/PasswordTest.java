/*
 * Drives the two ways a password changes: the forgotten-password screen, which takes a picture
 * code and then an SMS code, and the change form in personal settings. Server.lastCode() reads the
 * latest code the server issued, and the stored user record shows which password the server keeps.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** A forgotten password reset with an SMS code; a password changed in the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppRun {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() throws Exception {
        host.launch();
        host.click("forget_pwd");
        assertScreen(ForgetPwdActivity.class);
        host.type("ed_tel_num", "13800000002");
        // The picture code is read before verification_btn asks for the SMS code.
        host.type("ed_picture", Server.lastCode());
        host.click("verification_btn");
        // After that click lastCode gives the SMS code rather than the picture code.
        host.type("ed_verification", Server.lastCode());
        host.type("ed_new_pwd", "newpass88");
        host.type("ed_new_pwd_again", "newpass88");
        host.click("affirm_btn");
        assertScreen(LoginActivity.class);
        assertEquals("重置密码成功！", host.toastText());

        // A new picture code is fetched on the login screen before logging in with the new
        // password.
        host.click("get_picture");
        logIn("parent1", "newpass88", "家长");
        // Only the new password was typed, so reaching the main screen shows the reset took
        // effect.
        assertScreen(MainActivity.class);
    }

    @Test
    public void changedPasswordIsTheOneTheServerKeeps() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("title_bar_left_menu");
        host.click("个人设置");
        host.click("relativelayout_2");
        assertScreen(AlterPasswordActivity.class);
        host.type("old_password_text", "123456");
        host.type("new_password_text", "abc12345");
        host.type("confirm_password_text", "abc12345");
        host.click("complete_button");
        assertEquals("密码修改成功", host.toastText());
        // The server's record now holds the new password, not only the app.
        assertEquals("abc12345", server.store.userByAccount("parent1").optString("password"));
    }

    @Test
    public void wrongCodeOrOldPasswordSaysSoAndStays() throws Exception {
        host.launch();
        host.click("forget_pwd");
        host.type("ed_tel_num", "13800000002");
        host.type("ed_picture", Server.lastCode());
        host.click("verification_btn");
        // Picks a code sure to differ from the real one: if the SMS code is 000000 it types
        // 111111, otherwise 000000.
        host.type("ed_verification", "000000".equals(Server.lastCode()) ? "111111" : "000000");
        host.type("ed_new_pwd", "newpass88");
        host.type("ed_new_pwd_again", "newpass88");
        host.click("affirm_btn");
        // A wrong SMS code keeps the user on the form.
        assertScreen(ForgetPwdActivity.class);
        assertEquals("短信验证码错误", host.toastText());
        host.back();

        logIn("parent1", "123456", "家长");
        // The change form is opened directly with an Intent, skipping the settings menus.
        host.start(new android.content.Intent(host.app, AlterPasswordActivity.class));
        host.type("old_password_text", "654321");
        host.type("new_password_text", "abc12345");
        host.type("confirm_password_text", "abc12345");
        host.click("complete_button");
        assertScreen(AlterPasswordActivity.class);
        assertEquals("原密码错误", host.toastText());
        // The refused change leaves the stored password as it was.
        assertEquals("123456", server.store.userByAccount("parent1").optString("password"));
    }
}
