/*
 * Checks the My Favourites list for questions, courses and resources, and deleting from it.
 * openFavourites marks an item as a favourite of user 2001 in the server store before logging in
 * as parent1, then opens the favourites tab. Each deletion is then verified against the item's
 * favUserIds in the store.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Json;
import server.Store;

/** My favourites: questions, courses and resources, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppRun {

    /** parent1 has this item among his favourites and opens my favourites on its tab. */
    private void openFavourites(String items, long id, String tab) throws Exception {
        // 2001 is the id that the favourite toggles in StudyTest record for parent1. Setting it
        // before login means the list is fetched with the item already in it.
        Json.put(server.store.find(items, id), "favUserIds", new org.json.JSONArray().put(2001));
        launchAndLogIn("parent1", "家长");
        host.click("category4");
        host.click(tab);
    }

    @Test
    public void deleteAFavouriteQuestionAndSeeAFavouriteCourse() throws Exception {
        openFavourites("studyPackages", 601, "课程");
        assertTrue(host.screen(), host.screen().contains("古诗三首"));
        host.click("问答");
        // Question 502 is listed even though only package 601 was marked here, so it comes from
        // the store's starting data.
        assertTrue(host.screen(), host.screen().contains("“绿”字好在哪里"));
        // The title button is pressed twice around ticking the checkbox, then the dialog is
        // confirmed; only after all of this is the question's favUserIds emptied.
        host.click("common_title_right");
        host.click("checkbox_store");
        host.click("common_title_right");
        host.click("确定");
        assertEquals("[]", Store.ids(server.store.find("questions", 502), "favUserIds").toString());
        assertTrue(host.screen(), !host.screen().contains("“绿”字好在哪里"));
    }

    @Test
    public void favouriteResourceIsTakenBackFromItsDetails() throws Exception {
        openFavourites("videos", 701, "资源");
        host.click("三位数乘两位数");
        host.click("common_title_right");
        host.click("确定");
        assertEquals("[]", Store.ids(server.store.find("videos", 701), "favUserIds").toString());
    }
}
