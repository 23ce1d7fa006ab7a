/*
 * Exercises the gift-card screens reached from the side menu: the activation form with its
 * dialogs, and the list of activated cards, which pages ten at a time. Server.lastCode() supplies
 * the picture code the server last issued, and cards are seeded straight into server.store so the
 * app finds them on its next request.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Json;
import server.Server;

/** Gift cards: the picture code and the card are checked; a valid card is confirmed, activated and listed. */
@RunWith(RobolectricTestRunner.class)
public class MyCardTest extends AppRun {

    @Test
    public void wrongCodeAndUnknownCardAreRefusedAValidCardIsActivated() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("title_bar_left_menu");
        host.click("我的礼品卡");
        host.click("activing_card");
        host.type("numEdit", "88880001");
        host.type("pwdEdit", "246810");
        // 0000 is expected to differ from the issued code, so the first refusal is for the picture
        // code alone.
        host.type("picture_et", "0000");
        host.click("activ_ok");
        assertTrue(host.screen(), host.screen().contains("验证码错误"));
        host.click("确定");
        // Each retry types the code from Server.lastCode() afresh rather than reusing an earlier
        // value.
        host.type("picture_et", Server.lastCode());
        host.click("activ_ok");
        assertTrue(host.screen(), host.screen().contains("卡号或密码错误"));
        host.click("确定");

        // The card exists only from here on, so the same number and password that were just
        // refused now pass.
        server.store.add("giftCards", Json.obj("id", "88880001", "password", "246810", "name", "学习卡", "description", "名师课堂一个月"));
        host.type("picture_et", Server.lastCode());
        host.click("activ_ok");
        assertTrue(host.screen(), host.screen().contains("学习卡"));
        host.click("确定");
        // Confirming assigns the card to user 2001, the id these tests use for the logged-in
        // parent1.
        assertEquals(2001, server.store.where("giftCards", "id", "88880001").get(0).optLong("userId"));
        assertTrue(host.screen(), host.screen().contains("激活成功"));
        host.click("确定");
        host.click("actived_card");
        // The activated list shows both the card's name and its number.
        assertTrue(host.screen(), host.screen().contains("学习卡") && host.screen().contains("88880001"));
    }

    @Test
    public void pullUpLoadsTheNextPageOfCards() throws Exception {
        // a full first page of ten activated cards, and an older eleventh on the next page
        server.store.add("giftCards", Json.obj("id", "88880100", "password", "246810", "name", "阅读卡", "description", "英语点读一个月", "userId", 2001, "activated", 1714521600000L));
        for (int i = 1; i <= 10; i++) {
            // Ids run from 88880211 to 88880220 and each activation time is i milliseconds after
            // 阅读卡's, so with the newest first these ten fill the first page and 阅读卡 waits for the
            // second.
            server.store.add("giftCards", Json.obj("id", "888802" + (10 + i), "password", "246810", "name", "学习卡", "description", "名师课堂一个月", "userId", 2001, "activated", 1714521600000L + i));
        }
        launchAndLogIn("parent1", "家长");
        host.click("title_bar_left_menu");
        host.click("我的礼品卡");
        host.click("actived_card");
        // The first page must hold the newer cards and not yet 阅读卡.
        assertTrue(host.screen(), host.screen().contains("学习卡") && !host.screen().contains("阅读卡"));
        host.pull("base_pull_list", true);
        // the next page came in below the rows shown: a second pull scrolls down to it
        host.pull("base_pull_list", true);
        assertTrue(host.screen(), host.screen().contains("阅读卡"));
    }
}
