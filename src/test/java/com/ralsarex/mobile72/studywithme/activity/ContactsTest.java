/*
 * Covers the contacts part of the app end to end: friend and class lists, accepting requests,
 * searching people by area and school, QR codes, the address book, @-mentions, picture viewers and
 * letter-indexed lists. Every test logs in through the inherited host, drives screens by view id
 * or visible text, and then checks the screen text, toasts, outgoing intents and the rows the fake
 * server's store holds afterwards. Some tests first change the store's seed data (extra cities,
 * requests or users) so that a scroll, a page load or a duplicate name is needed. Other tests stop
 * the server or remove the logged-in user to reach the error paths.
 */
package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsarex.mobile72.studywithme.AppRun;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.activity.person.FriendQRcodeActivity;
import com.ralsarex.mobile72.studywithme.activity.person.FriendVerificationActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonInfoActivity;
import com.ralsarex.mobile72.studywithme.data.RawFriend;
import com.ralsarex.mobile72.studywithme.data.SpellInfo;
import com.ralsarex.mobile72.studywithme.fragment.ClassDynamicActivity;
import com.ralsarex.ui.widget.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.ContactsApi;
import server.Images;
import server.Json;

/**
 * Contacts ([contacts]): friends, class groups and spaces, friend and class requests, finding
 * people, QR codes, the address book, @-mentions, the picture viewers and the letter-indexed pick
 * lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppRun {

    /** The teacher (two classes) with a textbook setting, so the main screen opens. */
    private void teacherLogsIn() throws Exception {
        // Copies the textbook setting stored for user 2001 and re-keys it to user 1001, the
        // teacher, because without such a setting login stops on the textbook screen instead of
        // the main screen.
        server.store.add("teachSettings", Json.put(Json.copy(server.store.where("teachSettings", "userId", 2001).get(0)),
                "userId", 1001));
        launchAndLogIn("teacher", "教师");
    }

    /** The picture an image view shows. */
    private Bitmap shown(String idName) {
        // Assumes the image view holds a BitmapDrawable; any other drawable makes the cast throw.
        return ((BitmapDrawable) ((ImageView) host.view(idName)).getDrawable()).getBitmap();
    }

    private static File picture() throws Exception {
        // A temporary PNG holding a solid-colour image from Images.solid, used wherever the
        // gallery must return a real picture file.
        File file = File.createTempFile("picture", ".png");
        Files.write(file.toPath(), Images.solid(0xC04040));
        return file;
    }

    @Test
    public void friendsGroupsAndClassSpacesAreListed() throws Exception {
        teacherLogsIn();
        host.click("chat_btn");
        host.click("friendlayout");
        host.click("小明爸爸");
        assertScreen(NewChatActivity.class);
        assertEquals("小明爸爸", text("common_title_middle"));
        host.back();
        host.click("grouplayout");
        // The teacher belongs to two classes, and each is listed with its member count in
        // brackets.
        assertTrue(host.screen(), host.screen().contains("三年级一班（3人）") && host.screen().contains("三年级二班（3人）"));
        host.click("三年级二班（3人）");
        assertScreen(NewChatActivity.class);
        assertEquals("三年级二班", text("common_title_middle"));
        host.back();
        host.click("home_school_btn");
        // The class space is reached from the home-school tab's first category, and it lists the
        // same classes as the contacts groups.
        host.click("category1");
        assertScreen(ClassSpaceActivity.class);
        host.click("三年级二班（3人）");
        assertScreen(ClassDynamicActivity.class);
        assertTrue(host.screen(), host.screen().contains("本周五下午开家长会"));
    }

    @Test
    public void teacherAgreesToAFriendAndToAParentJoiningHisClass() throws Exception {
        teacherLogsIn();
        host.click("chat_btn");
        host.click("friendlayout");
        host.click("new_friend_btn");
        assertScreen(NewFriendsActivity.class);
        // The teacher has two pending requests, a parent asking to join a class and a pupil asking
        // to be friends, each with its own agree button.
        assertTrue(host.screen(), host.screen().contains("小红妈妈 | 我是小红妈妈，想加入一班 | 同意 | 小红 | 王老师好，我是小红 | 同意"));
        // Clicking the same id twice accepts both requests: once a request is accepted its agree
        // label is gone, as the check below confirms.
        host.click("agree_btn");
        host.click("agree_btn");
        assertFalse(host.screen(), host.screen().contains("同意"));
        // Accepting the join appends class 101 after the parent's existing class 102, and the
        // friendship is stored on both sides, in the teacher's and in the pupil's friendIds.
        assertEquals("[102,101]", server.store.userByAccount("parent2").optJSONArray("classIds").toString());
        assertEquals("[2001,3002]", server.store.userByAccount("teacher").optJSONArray("friendIds").toString());
        assertEquals("[1001]", server.store.userByAccount("pupil2").optJSONArray("friendIds").toString());
        host.back();
        // Back on the friends list, the newly accepted pupil now appears.
        assertTrue(host.screen(), host.screen().contains("小红"));
    }

    @Test
    public void peopleAreFoundByNameInTheSchoolOfTheChosenArea() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("chat_btn");
        host.click("friendlayout");
        host.click("new_friend_btn");
        host.click("common_title_right");
        assertScreen(AddContactActivity.class);
        // The search form starts with the logged-in user's own area and school filled in.
        assertEquals("湖北省-武汉市-江岸区", text("area_text"));
        assertEquals("实验小学", text("school_text"));
        host.type("edit_search", "小红");
        host.click("button_search");
        assertScreen(SearchContantResultActivity.class);
        // Both people whose names contain the search text are listed, each with district and
        // school.
        assertTrue(host.screen(), host.screen().contains("李娜 | 江岸区实验小学 | 李小红 | 江岸区实验小学"));
        host.click("李娜");
        assertScreen(PersonInfoActivity.class);
        // Opening a result also records that person as the app's current person info, here user
        // 2002.
        assertEquals(2002, BaseApplication.getInstance().getCurrentPersonInfo().getId());
    }

    @Test
    public void friendAndClassRequestsAreSentWithTheirMessages() throws Exception {
        launchAndLogIn("parent1", "家长");
        // With only an id, the verification screen sends a friend request; its message starts out
        // as the user's greeting built from his name.
        host.start(new Intent(host.app, FriendVerificationActivity.class).putExtra("id", 3002L));
        assertEquals("我是小明爸爸", text("edit"));
        // The clear button empties the prefilled message before the new one is typed.
        host.click("dele_content");
        host.type("edit", "我是小明爸爸，加个好友");
        host.click("common_title_right");
        assertEquals("验证消息已发送", host.toastText());
        // With type 1 the same screen joins the class whose id is given: the title changes, and
        // sending returns to the main screen instead of showing a toast.
        host.start(new Intent(host.app, FriendVerificationActivity.class).putExtra("type", 1).putExtra("id", 102L));
        assertEquals("加入班级", text("common_title_middle"));
        host.click("common_title_right");
        assertScreen(MainActivity.class);

        // Both kinds of request land in the friendRequests table: the friend request under toId,
        // and the class request under classId with the untouched default message.
        JSONObject friend = server.store.where("friendRequests", "toId", 3002).get(0);
        assertEquals("我是小明爸爸，加个好友", friend.optString("message"));
        assertEquals(2001, friend.optLong("fromId"));
        JSONObject join = server.store.where("friendRequests", "classId", 102).get(0);
        assertEquals("我是小明爸爸", join.optString("message"));
    }

    @Test
    public void scannedFriendsCodeOpensHisProfile() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.start(new Intent(host.app, AddContactActivity.class));
        host.click("common_title_right");
        assertScreen(QRCodeCaptureActivity.class);
        host.click("qrcode_capture_pick");
        // host.step("pick …") feeds this text to the scanner as if it had been decoded from a
        // picked image, here user 2002's personal QR URL.
        host.step("pick " + ContactsApi.personalQrCodeUrl(2002));
        assertScreen(PersonInfoActivity.class);
        assertEquals(2002, host.top().getIntent().getLongExtra("personid", 0));
    }

    @Test
    public void classCodeIsShownSavedAndGenerated() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.start(NewChatActivity.getIntent(host.app, 101, "三年级一班"));
        host.click("common_title_right");
        host.click("rlyClsCode");
        assertScreen(FriendQRcodeActivity.class);
        assertEquals("班级二维码", text("common_title_middle"));
        host.click("common_title_right");
        host.click("保存图片");
        // The toast reports the saved path, which ends in the class id plus ".jpg" under an image
        // folder.
        assertTrue(host.toastText(), host.toastText().startsWith("保存成功") && host.toastText().endsWith("/image/101.jpg"));
        // The path starts at the toast's first '/', and the file saved there must not be empty.
        assertTrue(new File(host.toastText().substring(host.toastText().indexOf('/'))).length() > 0);
        // Decoding the bitmap actually shown proves the QR carries JSON with the class id, not
        // just the screen's caption.
        assertEquals(101, new JSONObject(QRCodeCaptureActivity.decode(shown("qr_image"))).optLong("classId"));

        // The generated code is made on the device from the class id and name, and its JSON also
        // carries the school name.
        host.start(CreateQRCodeActivity.getStartIntent(host.app, 102, "三年级二班"));
        assertTrue(host.screen(), host.screen().contains("三年级二班 | 扫一扫上面的二维码，加入班级"));
        JSONObject text = new JSONObject(QRCodeCaptureActivity.decode(shown("qr_image")));
        assertEquals("三年级二班", text.optString("className"));
        assertEquals("实验小学", text.optString("schoolName"));
    }

    @Test
    public void addressBookCallsAndTextsAClassmate() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("home_school_btn");
        host.click("category7");
        assertScreen(AddressBookActivity.class);
        // Contacts are grouped by class and then by the first letter of each name.
        assertTrue(host.screen(), host.screen().contains("三年级一班 | W | 王丽 | Z | 张小明"));
        host.click("王丽");
        assertScreen(AddressDetailActivity.class);
        assertTrue(host.screen(), host.screen().contains("王老师 | 性别 | 女 | 身份 | 教师 | 学校 | 实验小学 | 手机号码 | 13800000001"));
        host.click("addr_phone");
        host.click("addr_message");
        List<Intent> out = host.outsideIntents();
        // outsideIntents records intents that leave the app; phone was tapped before message, so
        // the dial intent is second to last and the SENDTO intent last.
        assertEquals("tel:13800000001", out.get(out.size() - 2).getDataString());
        assertEquals(Intent.ACTION_SENDTO, out.get(out.size() - 1).getAction());
        assertEquals("smsto:13800000001", out.get(out.size() - 1).getDataString());
    }

    @Test
    public void addressBookStopsLoadingWhenTheServerRefusesOrDoesNotAnswer() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("home_school_btn");
        // the account is gone from the server: it refuses the list (ret -1)
        server.store.remove("users", 2001);
        host.click("category7");
        assertScreen(AddressBookActivity.class);
        assertEquals("请重新登录", host.toastText());
        // A "dialog:" entry in the screen text means an open dialog, so this checks that the
        // loading dialog is dismissed on a refusal.
        assertFalse(host.screen(), host.screen().contains("dialog:"));
        host.back();
        // the server does not answer at all: the list is asked for once, then the (empty) cache shows
        server.stop();
        host.click("category7");
        assertEquals("没有加入任何群组！", host.toastText());
        assertFalse(host.screen(), host.screen().contains("dialog:"));
    }

    @Test
    public void friendPickedForAQuestionStaysPickedUntilUnpicked() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("title_right_blue");
        // The question screen's @ button opens the friend picker; the title button before it
        // opened the question screen.
        host.click("at_select_btn");
        assertScreen(AtFriendsActivity.class);
        assertTrue(host.screen(), host.screen().contains("L | 小红妈妈 | W | 王老师"));
        host.click("王老师");
        // Confirming one picked friend adds one child to the selection row; picking the same
        // friend again and confirming toggles him off, leaving zero.
        host.click("确定");
        assertEquals(1, ((ViewGroup) host.view("ask_select_list")).getChildCount());
        host.click("at_select_btn");
        host.click("王老师");
        host.click("确定");
        assertScreen(QuestionSendActivity.class);
        assertEquals(0, ((ViewGroup) host.view("ask_select_list")).getChildCount());
    }

    @Test
    public void webPictureIsSavedAndAPickedPictureDeleted() throws Exception {
        launchAndLogIn("parent1", "家长");
        // A network picture, here user 2001's QR URL, shows the save button, and saving stores it
        // under the URL's last path segment.
        host.start(new Intent(host.app, PictureBrowseActivity.class).putExtra("picture_url",
                ContactsApi.personalQrCodeUrl(2001)));
        assertEquals(View.VISIBLE, host.view("pic_storge_bt").getVisibility());
        host.click("pic_storge_bt");
        assertTrue(host.toastText(), host.toastText().startsWith("保存成功") && host.toastText().endsWith("/image/2001"));
        host.back();

        host.click("askanswer_btn");
        host.click("title_right_blue");
        host.click("ask_send_img");
        host.click("从相册选择");
        // Once a picture is picked, the "add picture" placeholder is gone; deleting the picture in
        // the big viewer brings it back.
        host.pick(picture());
        assertFalse(host.screen(), host.screen().contains("添加图片"));
        host.click("ask_send_img");
        assertScreen(BigImageActivity.class);
        host.click("common_title_right");
        assertScreen(QuestionSendActivity.class);
        assertTrue(host.screen(), host.screen().contains("添加图片"));
    }

    @Test
    public void letterBarJumpsThePickListToThatLetter() throws Exception {
        // Appends ten more cities to the first region so the city list is longer than the screen,
        // and jumping to a letter must then scroll it.
        JSONObject hubei = server.store.list("regions").getJSONObject(0);
        for (String[] city : new String[][] {{"黄石市", "420200"}, {"十堰市", "420300"}, {"襄阳市", "420600"},
                {"鄂州市", "420700"}, {"荆门市", "420800"}, {"孝感市", "420900"}, {"荆州市", "421000"}, {"黄冈市", "421100"},
                {"咸宁市", "421200"}, {"随州市", "421300"}}) {
            hubei.getJSONArray("cities").put(Json.obj("id", Long.parseLong(city[1]), "name", city[0]));
        }
        launchAndLogIn("parent1", "家长");
        host.start(new Intent(host.app, AddContactActivity.class));
        host.click("area");
        host.click("湖北省");
        assertScreen(CityListActivity.class);
        // Cities are sorted by the pinyin of their names under letter headers, so E comes before
        // the two H cities.
        assertTrue(host.screen(), host.screen().contains("请选择好友所在的市区 | E | 鄂州市 | H | 黄石市 | 黄冈市"));
        View bar = host.view("members_bladeview");
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up event two pixels above the bar's bottom edge, at its horizontal
            // middle, hits the bar's last letter; settle lets the list finish scrolling.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() - 2f, 0));
        }
        host.settle();
        ListView list = (ListView) host.view("base_pull_list");
        assertTrue(list.getFirstVisiblePosition() > 0);
        // After the jump the list has scrolled from the top, and its last visible row is the city
        // that sorts last.
        assertEquals("宜昌市", ((SpellInfo) list.getItemAtPosition(list.getLastVisiblePosition())).getName());
    }

    @Test
    public void olderRequestsAreAddedBelowTheFirstPage() throws Exception {
        // Nine requests to user 2001 alternate between senders 3001 (even n) and 3002 (odd n),
        // with times rising by n so that n = 8 is the newest; with the one seeded request there
        // are eleven.
        for (int n = 0; n < 9; n++) {
            server.store.add("friendRequests", Json.obj("id", 1300 + n, "fromId", n % 2 == 0 ? 3001 : 3002, "toId", 2001,
                    "classId", 0, "message", "请求" + n, "state", 0, "time", 1717000000000L + n));
        }
        launchAndLogIn("parent1", "家长");
        host.start(new Intent(host.app, NewFriendsActivity.class));
        ListView list = ((PullToRefreshListView) host.view("base_pull_list")).getRefreshableView();
        // The first page holds ten; header and footer views are subtracted so only request rows
        // are counted.
        assertEquals(10, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Pulling from the bottom loads the next page, adding the eleventh, oldest request below
        // the first ten.
        host.pull("base_pull_list", true);
        assertEquals(11, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("请求8", ((RawFriend) list.getItemAtPosition(0)).getLeavemsg());
        assertEquals("我是王老师", ((RawFriend) list.getItemAtPosition(10)).getLeavemsg());
    }

    @Test
    public void contactsOfOneNameAreAllListed() throws Exception {
        // Gives the second parent the same name as the teacher and adds a pupil with the same name
        // as an existing one, so both lists must keep people who share a name.
        Json.put(server.store.userByAccount("parent2"), "name", "王丽");
        server.store.add("users", Json.obj("id", 3003, "account", "pupil3", "role", 2, "name", "张小明", "nickName", "明明",
                "classIds", new org.json.JSONArray("[101]")));
        launchAndLogIn("parent1", "家长");
        host.click("askanswer_btn");
        host.click("title_right_blue");
        host.click("at_select_btn");
        // The order of entries under the same letter is not fixed, so either order is accepted.
        assertTrue(host.screen(), host.screen().contains("W | 小红妈妈 | 王老师") || host.screen().contains("W | 王老师 | 小红妈妈"));
        host.back();
        host.back();
        host.click("home_school_btn");
        host.click("category7");
        // Both pupils of that name get their own row in the address book.
        assertTrue(host.screen(), host.screen().contains("三年级一班 | W | 王丽 | Z | 张小明 | 张小明"));
    }

    @Test
    public void searchRefusalsAndEmptyResults() throws Exception {
        launchAndLogIn("parent1", "家长");
        host.start(new Intent(host.app, AddContactActivity.class));
        // An empty name is refused with a toast, and the form stays open.
        host.click("button_search");
        assertEquals("请输入需要搜索的名字", host.toastText());
        host.type("edit_search", "小红");
        host.click("grade");
        // No one matches the name in this grade, so the result screen shows its empty message.
        host.click("小学四年级");
        host.click("button_search");
        assertScreen(SearchContantResultActivity.class);
        assertTrue(host.screen(), host.screen().contains("没有合适条件的人选"));
    }

    @Test
    public void requestToAFriendIsRefusedAndAClassCodeIsNoFriendsCode() throws Exception {
        launchAndLogIn("parent1", "家长");
        // User 1001 is already a friend, so sending is refused with a toast, no request is stored
        // and the form stays open.
        host.start(new Intent(host.app, FriendVerificationActivity.class).putExtra("id", 1001L));
        host.click("common_title_right");
        assertEquals("你们已经是好友", host.toastText());
        assertScreen(FriendVerificationActivity.class);
        assertTrue(server.store.where("friendRequests", "message", "我是小明爸爸").isEmpty());

        host.start(new Intent(host.app, AddContactActivity.class));
        host.click("common_title_right");
        host.click("qrcode_capture_pick");
        // A class code scanned where a friend's code is expected leads to the empty-result screen
        // instead of a profile.
        host.step("pick " + Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode + 101);
        assertScreen(QRSearchEmptyActivity.class);
        assertTrue(host.screen(), host.screen().contains("您扫描的二维码不是好友的二维码"));
    }

    @Test
    public void pictureGoneFromTheDiskClosesItsViewer() throws Exception {
        launchAndLogIn("parent1", "家长");
        // In edit mode, a picture file missing from the disk makes the viewer finish at once,
        // leaving the main screen on top.
        host.start(new Intent(host.app, BigImageActivity.class).setAction(BigImageActivity.ACTION_EDIT)
                .putExtra("file_path", new File(host.app.getCacheDir(), "gone.png").getPath()));
        assertScreen(MainActivity.class);
    }
}
