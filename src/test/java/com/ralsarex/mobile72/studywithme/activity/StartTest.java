/*
 * Checks where the launcher sends the user in three states: a fresh install, a user still logged
 * in, and a user who logged out. The last two reopen the app with host.launch() after leaving it,
 * so they rely on state the app persisted between launches.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;

import com.ralsarex.mobile72.studywithme.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The launcher's routes: a first start, a returning logged-in user, a logged-out user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void firstStartOpensTheIntroductionOnceThenTheLogInScreen() {
        host.launch();
        assertScreen(LoginActivity.class);
        // Counting entries in host.opened shows the introduction ran exactly once, not that it was
        // skipped or repeated.
        assertEquals(1, Collections.frequency(host.opened, IntroductoryActivity.class.getName()));
    }

    @Test
    public void loggedInUserComesBackStraightToTheMainScreen() throws Exception {
        launchAndLogIn("parent1", "家长");
        assertScreen(MainActivity.class);
        host.back();
        host.back();
        // Two backs empty the activity stack, so the next launch starts over and must route on
        // saved login state alone.
        assertEquals(null, host.top());

        host.launch();
        assertScreen(MainActivity.class);
    }

    @Test
    public void loggedOutUserGetsTheLogInScreenWithNameAndRole() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("title_bar_left_menu");
        host.click("reside_backlogin");
        host.click("确定");
        assertScreen(LoginActivity.class);
        host.back();

        host.launch();
        assertScreen(LoginActivity.class);
        // After logging out, the log-in form keeps the last account name and role label.
        assertEquals("parent1", text("ed_account"));
        assertEquals("家长", text("text_teacher"));
    }
}
