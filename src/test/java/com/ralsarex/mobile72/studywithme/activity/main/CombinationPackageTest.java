/*
 * Checks that the first my-apps tile opens CombinationPackageActivity, lists the apps inside that
 * package, and that its state button leads to the order-details web page.
 */
package com.ralsarex.mobile72.studywithme.activity.main;

import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A combination package from my apps: the apps it holds, and buying it on the payment page. */
@RunWith(RobolectricTestRunner.class)
public class CombinationPackageTest extends AppRun {

    @Test
    public void packageShowsItsAppsAndLeadsToThePaymentPage() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("myapp_pic");
        assertScreen(CombinationPackageActivity.class);
        assertTrue(host.screen(), host.screen().contains("家校互动") && host.screen().contains("口算练习"));
        // The state text button, not a separate buy button, is what starts WebViewActivity with
        // the payment page.
        host.click("txt_app_state");
        assertScreen(WebViewActivity.class);
        assertTrue(host.screen(), host.screen().contains("订购详情"));
    }
}
