/*
 * Walks orders through their states from three places: a web app's details, a native app's details
 * and the my-orders list. Orders are read and changed straight in server.store, and the tests
 * compare the state numbers the app leaves behind, such as 501 written by payOrder and 503 after
 * an unsubscribe.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Json;
import server.Store;

/** Buying, unsubscribing and deleting orders, from an app's details and from my orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppRun {

    /** The seeded order stays unpaid (payment is a stand-in): only the test marks it paid. */
    private void payOrder() {
        // The seeded order 9001 is changed in place, so the app sees the new state on its next
        // request.
        Json.put(server.store.find("orders", 9001), "state", 501);
    }

    @Test
    public void unsubscribeAPaidAppThenBuyItAgain() throws Exception {
        payOrder();
        launchAndLogIn("parent1", "家长");
        // 名师課堂 on the home screen opens MyWebDetailsActivity for product mskt.
        host.click("名师课堂");
        assertScreen(MyWebDetailsActivity.class);
        host.click("退订");
        assertEquals("退订成功", host.toastText());
        assertEquals(503, server.store.find("orders", 9001).optInt("state"));
        // With the order no longer paid, the buy button comes back.
        assertTrue(host.screen(), host.screen().contains("立即购买"));
        host.click("立即购买");
        assertScreen(WebViewActivity.class);
        // the payment page makes the order, which stays unpaid
        assertTrue(host.screen(), host.screen().contains("订单待支付"));
        // Any mskt order in state 0 counts, since 9001 now sits at 503 and the new order's id is
        // not known to the test.
        boolean unpaid = false;
        for (org.json.JSONObject order : server.store.where("orders", "productId", "mskt")) {
            unpaid |= order.optInt("state") == 0;
        }
        assertTrue(unpaid);
        // Leaving the payment page and going back must land on the app's details again.
        host.click("返回应用");
        host.back();
        assertScreen(MyWebDetailsActivity.class);
    }

    @Test
    public void buyANativeAppUnsubscribeItAndOpenIt() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("app_btn");
        // Pulling up loads the next page, where 英语点读 is listed.
        host.pull("base_pull_list", true);
        host.click("英语点读");
        assertScreen(MyAppDetailsActivity.class);
        host.click("订购");
        assertScreen(WebViewActivity.class);
        org.json.JSONObject order = server.store.where("orders", "productId", "yydd").get(0);
        assertEquals(0, order.optInt("state"));
        // buying adds the app to my apps
        assertTrue(Store.ids(server.store.where("myApps", "userId", 2001).get(0), "appIds").contains(5L));
        // order is the object held in the store, so this state is what the app sees, and the later
        // check reads the state the app wrote back into it.
        Json.put(order, "state", 501);
        host.back();
        host.click("退订");
        assertEquals("退订成功", host.toastText());
        assertEquals(503, order.optInt("state"));
        // Opening the app asks for confirmation before anything is sent outside.
        host.click("open_app");
        host.click("确定");
        // The last intent sent outside the app carries the web address of app 5.
        java.util.List<android.content.Intent> out = host.outsideIntents();
        assertEquals("http://127.0.0.1:8095/web/app/5", out.get(out.size() - 1).getDataString());
    }

    @Test
    public void listOrdersByStateAndDeleteOne() throws Exception {
        payOrder();
        launchAndLogIn("parent1", "家长");
        // category8 opens my orders, whose first list shows the paid order.
        host.click("category8");
        assertTrue(host.screen(), host.screen().contains("名师课堂") && host.screen().contains("已支付"));
        host.click("名师课堂");
        host.click("btn_order_unsubscribe");
        host.click("确定");
        assertEquals(503, server.store.find("orders", 9001).optInt("state"));
        assertScreen(MyOrderActivity.class);
        host.click("名师课堂");
        host.click("btn_order_delete");
        host.click("确定");
        // Deleting removes the order from the store altogether, not just its state.
        assertNull(server.store.find("orders", 9001));
        assertScreen(MyOrderActivity.class);
        host.click("未支付");
        // The unpaid tab must not show the deleted order either.
        assertTrue(host.screen(), !host.screen().contains("名师课堂"));
    }

    @Test
    public void pullUpLoadsTheNextPageOfOrders() throws Exception {
        // a full first page of ten done orders, and an older eleventh on the next page
        server.store.add("orders", Json.obj("id", 9100, "userId", 2001, "productId", "yydd", "state", 504, "paymentType", 1, "placed", 1714521600000L));
        for (int i = 1; i <= 10; i++) {
            // The ten mskt orders fill the first page, leaving the yydd order 9100 for the next,
            // as the first assertion checks.
            server.store.add("orders", Json.obj("id", 9100 + i, "userId", 2001, "productId", "mskt", "state", 501, "paymentType", 1, "placed", 1714521600000L));
        }
        launchAndLogIn("parent1", "家长");
        host.click("category8");
        assertTrue(host.screen(), host.screen().contains("名师课堂") && !host.screen().contains("英语点读"));
        host.pull("base_pull_list", true);
        // the next page came in below the rows shown: a second pull scrolls down to it
        host.pull("base_pull_list", true);
        assertTrue(host.screen(), host.screen().contains("英语点读"));
    }
}
