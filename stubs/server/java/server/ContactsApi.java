package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server (stubs/server): the endpoints of contacts, friends, QR codes, IM
 * sessions and history, file uploads. Stands in for the app's login server (LOGIN_SERVER) for the
 * class address book and the friend list, for the IM server's HTTP side
 * (DEPARTMENT_MESSAGE_SERVER: sessions, recent conversations, history, read receipts; the chat
 * messages themselves are ImServer's) and for the file server of chat pictures and voice
 * (FILE_SERVER). Its own store key: friendRequests (a friend request, or with a classId a request
 * to join that class, and its state: 0 waiting, 1 agreed, 2 refused).
 */
public class ContactsApi extends Api {

    public ContactsApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts, this::getContacts);
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getFriends, this::getFriends);
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_AddressList, this::getContacts);
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getUserByInfo, this::usersByKey);
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getUserDetail, this::userDetail);
        server.under(Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode, this::qrCode);

        String i = Consts.INTERFACE_SERVER + "/";
        server.on(i + Consts.SERVER_GET_USEREXPINFO, this::myPlace);
        server.on(i + Consts.SERVER_SEARCH_CONTANTSTRING, this::search);
        server.on(i + Consts.SERVER_Personal_addfriend, this::addRequest);
        server.on(i + Consts.SERVER_AddFriendShip, this::addFriendShip);
        server.on(i + Consts.SERVER_GetRequestList, this::requests);
        server.on(i + Consts.SERVER_ConfirmFriendShip, this::confirm);
        server.on(i + Consts.IM_Delete_Friend, this::deleteFriend);

        String d = Consts.DEPARTMENT_MESSAGE_SERVER + "/";
        server.on(d + Consts.SERVER_AuthenticationIm, this::authenticateIm);
        server.on(d + Consts.SERVER_RecentSessionList, this::recentSessions);
        for (String messages : new String[] {Consts.SERVER_PersonalHistoryMessages, Consts.SERVER_PersonalLastestMessages,
                Consts.SERVER_GroupHistoryMessages, Consts.SERVER_GroupLastestMessages}) {
            server.on(d + messages, this::messages);
        }
        server.on(d + Consts.SERVER_PersonalReadReceipt, this::readReceipt);
        server.on(d + Consts.SERVER_GroupReadReceipt, this::readReceipt);

        String f = Consts.FILE_SERVER + "/";
        server.on(f + Consts.SERVER_UploadChatPics, this::uploadPicture);
        server.on(f + Consts.SERVER_UploadFile, this::uploadFile);
        server.under(f + Consts.SERVER_getSmallImage.replace("%", ""), req -> picture(req, true));
        server.under(f + Consts.SERVER_getBigImage.replace("%", ""), req -> picture(req, false));
        server.under(f + "file/", req -> kept(req.rest()));
    }

    /**
     * The class groups of the token's user, each with its members (the user left out: the group
     * list shows the member count plus one). A group's id is the class id, also the group-chat id.
     * Answer: {ret:0, body:{list:[{id, name, memberlist:[member]}]}} (ClazzWorkContactGroup).
     */
    private Object getContacts(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONArray groups = new JSONArray();
        for (long classId : Store.ids(me, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            if (clazz == null) {
                continue;
            }
            JSONArray members = new JSONArray();
            for (JSONObject user : classMembers(store, classId)) {
                if (user.optLong("id") != me.optLong("id")) {
                    members.put(member(me, user));
                }
            }
            groups.put(Json.obj("id", classId, "name", clazz.optString("name"), "memberlist", members));
        }
        return Json.obj("ret", 0, "msg", "", "body", Json.obj("list", groups));
    }

    /**
     * The friends of the token's user (the ids in his friendIds).
     * Answer: {ret:0, body:{users:[member]}} (ClazzChatContact, isFriend 1).
     */
    private Object getFriends(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONArray users = new JSONArray();
        for (long friendId : Store.ids(me, "friendIds")) {
            JSONObject friend = store.user(friendId);
            if (friend != null && friendId != me.optLong("id")) {
                users.put(member(me, friend));
            }
        }
        return Json.obj("ret", 0, "msg", "", "body", Json.obj("users", users));
    }

    /**
     * The users whose name, nickname, account or phone holds key (the caller left out).
     * Answer: {ret:0, body:{users:[person]}} (ContactUser).
     */
    private Object usersByKey(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        String key = req.param("key").trim();
        JSONArray users = new JSONArray();
        JSONArray all = store.list("users");
        for (int n = 0; n < all.length() && !key.isEmpty(); n++) {
            JSONObject user = all.optJSONObject(n);
            if (user.optLong("id") != me.optLong("id") && (user.optString("name").contains(key)
                    || user.optString("nickName").contains(key) || key.equals(user.optString("account"))
                    || key.equals(user.optString("phone")))) {
                users.put(person(me, user));
            }
        }
        return Json.obj("ret", 0, "msg", "", "body", Json.obj("users", users));
    }

    /**
     * A user's counts in his space, of what its lists show the caller (his personal dynamics, the
     * photos of his personal albums, his personal diaries less the private ones of another), and
     * whether he is the caller's friend (id).
     * Answer: {ret:0, body:{user:{actionNum, weiboNum, photoNum, diaryNum, isFriend}}}.
     */
    private Object userDetail(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        long id = req.longParam("id", 0);
        if (store.user(id) == null) {
            throw new Server.Fail("ret", -1, "用户不存在");
        }
        int actions = 0, photos = 0, diaries = 0;
        for (JSONObject d : store.where("dynamics", "userId", id)) {
            actions += d.optLong("classId") <= 0 ? 1 : 0;
        }
        for (JSONObject a : store.where("albums", "createrId", id)) {
            photos += a.optLong("classId") <= 0 ? store.where("photos", "albumId", a.optLong("id")).size() : 0;
        }
        for (JSONObject d : store.where("diaries", "userId", id)) {
            diaries += d.optLong("classId") <= 0 && (id == me.optLong("id") || d.optInt("kind", 1) == 1) ? 1 : 0;
        }
        return Json.obj("ret", 0, "msg", "", "body", Json.obj("user", Json.obj(
                "actionNum", actions, "weiboNum", store.where("talks", "userId", id).size(),
                "photoNum", photos, "diaryNum", diaries,
                "isFriend", Store.ids(me, "friendIds").contains(id) ? 1 : 0)));
    }

    // ---------------------------------------------------------------- QR codes

    /** The URL of a user's QR code picture (its text {"userId":id}, what a scan of a friend reads). */
    public static String personalQrCodeUrl(long userId) {
        return Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode + "user/" + userId;
    }

    /**
     * createQRCode<classId>: the class's QR code, its text the class as RegisterInfo reads it
     * (classId, gradeId, className, gradeName, schoolName, districtName, cityName, provinceName);
     * createQRCode/user/<id>: a user's, {"userId":id}. A PNG.
     */
    private Object qrCode(Req req) throws Exception {
        String rest = req.rest();
        JSONObject text;
        if (rest.startsWith("user/")) {
            JSONObject user = store.user(parseId(rest.substring(5)));
            if (user == null) {
                return Reply.json(404, Json.obj("ret", -1, "msg", "用户不存在"));
            }
            text = Json.obj("userId", user.optLong("id"));
        } else {
            JSONObject clazz = store.find("classes", parseId(rest));
            if (clazz == null) {
                return Reply.json(404, Json.obj("ret", -1, "msg", "班级不存在"));
            }
            JSONObject school = store.find("schools", clazz.optLong("schoolId"));
            text = Json.obj("classId", clazz.optLong("id"), "gradeId", clazz.optLong("gradeId"),
                    "className", clazz.optString("name"), "gradeName", clazz.optString("gradeName"),
                    "schoolName", school.optString("name"), "districtName", school.optString("districtName"),
                    "cityName", school.optString("cityName"), "provinceName", school.optString("provinceName"));
        }
        BitMatrix matrix = new QRCodeWriter().encode(text.toString(), BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return Reply.bytes("image/png", Images.png(image));
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text.split("/")[0]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- finding people

    /**
     * The caller's area, school and grade (of his first class), the defaults of a search.
     * Answer: {ret:0, msg, province_name, city_name, areaname, areaid, schoolname, schoolid,
     * gradename, gradeid}.
     */
    private Object myPlace(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        for (long classId : Store.ids(me, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            JSONObject school = clazz == null ? null : store.find("schools", clazz.optLong("schoolId"));
            if (school != null) {
                return Json.obj("ret", 0, "msg", "已填入您所在的学校", "province_name", school.optString("provinceName"),
                        "city_name", school.optString("cityName"), "areaname", school.optString("districtName"),
                        "areaid", school.optLong("districtId"), "schoolname", school.optString("name"),
                        "schoolid", school.optLong("id"), "gradename", clazz.optString("gradeName"),
                        "gradeid", clazz.optLong("gradeId"));
            }
        }
        return Json.obj("ret", 0, "msg", "请选择地区和学校");
    }

    /**
     * The people of school schoolId (of grade gradeId when given) whose name or nickname holds
     * searchKey, the caller left out. Answer: {ret:0, msglist:{users:[person]}} (PersonInfo).
     */
    private Object search(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        String key = req.param("searchKey").trim();
        long schoolId = req.longParam("schoolId", -1);
        long gradeId = req.longParam("gradeId", 0);
        JSONArray users = new JSONArray();
        JSONArray all = store.list("users");
        for (int n = 0; n < all.length(); n++) {
            JSONObject user = all.optJSONObject(n);
            boolean named = !key.isEmpty() && (user.optString("name").contains(key) || user.optString("nickName").contains(key));
            if (!named || user.optLong("id") == me.optLong("id")) {
                continue;
            }
            for (long classId : Store.ids(user, "classIds")) {
                JSONObject clazz = store.find("classes", classId);
                if (clazz != null && clazz.optLong("schoolId") == schoolId && (gradeId <= 0 || clazz.optLong("gradeId") == gradeId)) {
                    users.put(person(me, user));
                    break;
                }
            }
        }
        return Json.obj("ret", 0, "msg", "", "msglist", Json.obj("users", users));
    }

    /**
     * A person as PersonInfo reads it: id, name, nickName, account, role, areaName and schoolName
     * (of his first class), head70 (his avatar), qrCodeUrl, isFriend (seen from viewer).
     */
    JSONObject person(JSONObject viewer, JSONObject user) {
        long id = user.optLong("id");
        String area = "";
        for (long classId : Store.ids(user, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            JSONObject school = clazz == null ? null : store.find("schools", clazz.optLong("schoolId"));
            if (school != null) {
                area = school.optString("districtName");
                break;
            }
        }
        return Json.obj("id", id, "name", user.optString("name", ""), "nickName", user.optString("nickName", ""),
                "account", user.optString("account", ""), "role", user.optInt("role"), "areaName", area,
                "schoolName", schoolName(user), "head70", Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + id + "/70",
                "qrCodeUrl", personalQrCodeUrl(id), "isFriend", Store.ids(viewer, "friendIds").contains(id) ? 1 : 0);
    }

    // ---------------------------------------------------------------- friend and class requests

    /**
     * A request with a message: addType 0 to be targetId's friend, 1 to join class targetId.
     * Answer: {ret:0}; a request already waiting for the same answer takes the new message.
     */
    private Object addRequest(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        return request(me, req.intParam("addType", 0) == 1, req.longParam("targetId", -1), req.param("leaveMsg"), "ret", 0);
    }

    /** A friend request to id without a message. Answer: {result:1}. */
    private Object addFriendShip(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        return request(me, false, req.longParam("id", -1), "", "result", 1);
    }

    private JSONObject request(JSONObject me, boolean toClass, long targetId, String message, String key, int ok)
            throws Server.Fail {
        long myId = me.optLong("id");
        if (toClass) {
            if (store.find("classes", targetId) == null) {
                throw new Server.Fail(key, -1, "班级不存在");
            }
            if (Store.ids(me, "classIds").contains(targetId)) {
                throw new Server.Fail(key, -1, "您已经在该班级中");
            }
        } else {
            if (store.user(targetId) == null || targetId == myId) {
                throw new Server.Fail(key, -1, "用户不存在");
            }
            if (Store.ids(me, "friendIds").contains(targetId)) {
                throw new Server.Fail(key, -1, "你们已经是好友");
            }
        }
        JSONArray all = store.list("friendRequests");
        for (int n = 0; n < all.length(); n++) {
            JSONObject r = all.optJSONObject(n);
            if (r.optLong("fromId") == myId && r.optInt("state") == 0
                    && (toClass ? r.optLong("classId") == targetId : r.optLong("toId") == targetId && r.optLong("classId") == 0)) {
                Json.put(r, "message", message, "time", System.currentTimeMillis());
                return Json.obj(key, ok, "msg", "");
            }
        }
        store.add("friendRequests", Json.obj("id", store.nextId(), "fromId", myId, "toId", toClass ? 0 : targetId,
                "classId", toClass ? targetId : 0, "message", message, "state", 0, "time", System.currentTimeMillis()));
        return Json.obj(key, ok, "msg", "");
    }

    /** Whether the request is the user's to answer: to him, or to join a class he teaches. */
    private boolean isFor(JSONObject r, JSONObject user) {
        long classId = r.optLong("classId");
        return classId == 0 ? r.optLong("toId") == user.optLong("id")
                : user.optInt("role") == 1 && Store.ids(user, "classIds").contains(classId);
    }

    /**
     * The requests the caller answers, the latest first, page (from 1) of Consts.PAGE_SIZE: those
     * waiting, and those agreed (isadd 1); refused ones are gone. Answer: {result:1,
     * new_request_list:[{inviteid, profile_url, leavemsg, ispersonal, isadd, senderid, sendername,
     * senderrole, id, name}]} (RawFriend; id and name are the class's).
     */
    private Object requests(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        List<JSONObject> mine = new ArrayList<JSONObject>();
        JSONArray all = store.list("friendRequests");
        for (int n = 0; n < all.length(); n++) {
            JSONObject r = all.optJSONObject(n);
            if (isFor(r, me) && r.optInt("state") != 2) {
                mine.add(r);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        int from = (Math.max(1, req.intParam("page", 1)) - 1) * Consts.PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (JSONObject r : mine.subList(Math.min(from, mine.size()), Math.min(from + Consts.PAGE_SIZE, mine.size()))) {
            JSONObject sender = store.user(r.optLong("fromId"));
            JSONObject clazz = store.find("classes", r.optLong("classId"));
            String name = sender == null ? "" : StudyApi.displayName(sender);
            page.put(Json.obj("inviteid", r.optLong("id"), "profile_url",
                    Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + r.optLong("fromId") + "/70",
                    "leavemsg", r.optString("message"), "ispersonal", clazz == null ? 1 : 0, "isadd", r.optInt("state") == 1 ? 1 : 0,
                    "senderid", r.optLong("fromId"), "sendername", name, "senderrole", sender == null ? 0 : sender.optInt("role"),
                    "id", clazz == null ? 0 : clazz.optLong("id"), "name", clazz == null ? "" : clazz.optString("name")));
        }
        return Json.obj("result", 1, "msg", "", "new_request_list", page);
    }

    /**
     * The caller's answer to request inviteid from id: confirm_friendship 1 agrees (both become
     * friends, or the sender joins the class), 2 refuses. Answer: {result:1}.
     */
    private Object confirm(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        JSONObject r = store.find("friendRequests", req.longParam("inviteid", -1));
        if (r == null || !isFor(r, me) || r.optLong("fromId") != req.longParam("id", -1)) {
            throw new Server.Fail("result", -1, "该请求不存在");
        }
        if (r.optInt("state") != 0) {
            throw new Server.Fail("result", -1, "该请求已处理");
        }
        int answer = req.intParam("confirm_friendship", 0);
        if (answer != 1 && answer != 2) {
            throw new Server.Fail("result", -1, "参数错误");
        }
        Json.put(r, "state", answer);
        JSONObject sender = store.user(r.optLong("fromId"));
        if (answer == 1 && sender != null) {
            if (r.optLong("classId") != 0) {
                Store.addId(sender, "classIds", r.optLong("classId"));
            } else {
                Store.addId(me, "friendIds", sender.optLong("id"));
                Store.addId(sender, "friendIds", me.optLong("id"));
            }
        }
        return Json.obj("result", 1, "msg", "");
    }

    /** Ends the friendship of the caller and id, on both sides. Answer: {result:1}. */
    private Object deleteFriend(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        if (!unfriend(me, store.user(req.longParam("id", -1)))) {
            throw new Server.Fail("result", -1, "你们不是好友");
        }
        return Json.obj("result", 1, "msg", "");
    }

    /** Ends the friendship of me and friend, on both sides; false when they are not friends. */
    static boolean unfriend(JSONObject me, JSONObject friend) {
        if (friend == null || !Store.ids(me, "friendIds").contains(friend.optLong("id"))) {
            return false;
        }
        Store.removeId(me, "friendIds", friend.optLong("id"));
        Store.removeId(friend, "friendIds", me.optLong("id"));
        return true;
    }

    // ---------------------------------------------------------------- IM sessions and history

    /**
     * An IM session for the account's token (pairs token, devicetype, sync): where the IM server
     * listens. Answer: {sessionid, userid, imSrvAddr, imSrvPort, fileSrvHost, fileSrvPort,
     * timemillims} (AuthenticationResult; every key is read).
     */
    private Object authenticateIm(Req req) {
        JSONObject user = store.userByToken(req.param("token"));
        if (user == null) {
            return Reply.json(401, Json.obj("ret", -1, "msg", "请重新登录", "desc", "请重新登录"));
        }
        long id = user.optLong("id");
        ImServer im = ImServer.current();
        return Json.obj("sessionid", im.newSession(id), "userid", id, "imSrvAddr", "127.0.0.1", "imSrvPort", im.port(),
                "fileSrvHost", "127.0.0.1", "fileSrvPort", Consts.PORT, "timemillims", System.currentTimeMillis());
    }

    /** The answer to a request without a known IM session (headers sessionid, userid) or its file. */
    private static Reply expired() {
        return Reply.json(401, Json.obj("ret", -1, "msg", "会话已过期", "desc", "会话已过期"));
    }

    /**
     * The caller's conversations, the latest first, at most sessioncount: [{type 5 (one-to-one) |
     * 7 (class group), unreadCount, message: the last message}] (RecentSessionListResult).
     */
    private Object recentSessions(Req req) {
        JSONObject me = ImServer.current().userOf(req);
        if (me == null) {
            return expired();
        }
        long myId = me.optLong("id");
        List<Long> classIds = Store.ids(me, "classIds");
        Map<String, JSONObject> sessions = new LinkedHashMap<String, JSONObject>();
        JSONArray all = store.list("chatMessages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            long groupId = m.optLong("groupId");
            String key;
            if (groupId != 0) {
                key = classIds.contains(groupId) ? "g" + groupId : null;
            } else if (m.optLong("fromId") == myId || m.optLong("toId") == myId) {
                key = "u" + (m.optLong("fromId") == myId ? m.optLong("toId") : m.optLong("fromId"));
            } else {
                key = null;
            }
            if (key == null) {
                continue;
            }
            JSONObject session = sessions.get(key);
            if (session == null) {
                session = Json.obj("type", groupId != 0 ? 7 : 5, "unreadCount", 0, "message", m);
                sessions.put(key, session);
            }
            if (m.optLong("time") >= session.optJSONObject("message").optLong("time")) {
                Json.put(session, "message", m);
            }
            if (ImServer.unread(m, myId)) {
                Json.put(session, "unreadCount", session.optInt("unreadCount") + 1);
            }
        }
        List<JSONObject> latest = new ArrayList<JSONObject>(sessions.values());
        Collections.sort(latest, (a, b) -> Long.compare(b.optJSONObject("message").optLong("time"),
                a.optJSONObject("message").optLong("time")));
        JSONArray answer = new JSONArray();
        for (JSONObject session : latest.subList(0, Math.min(latest.size(), req.intParam("sessioncount", Consts.PAGE_SIZE)))) {
            answer.put(Json.obj("type", session.opt("type"), "unreadCount", session.opt("unreadCount"),
                    "message", ImServer.item(session.optJSONObject("message"))));
        }
        return array(answer);
    }

    /**
     * A page of a conversation with toid, or of the class group groupid: the latest msgcount
     * messages, or with msgid those before it (MessageListResult, DepartmentMessageItem).
     */
    private Object messages(Req req) throws Server.Fail {
        JSONObject me = ImServer.current().userOf(req);
        if (me == null) {
            return expired();
        }
        long groupId = req.longParam("groupid", 0);
        if (groupId != 0 && !Store.ids(me, "classIds").contains(groupId)) {
            throw new Server.Fail("ret", -1, "不是该班级的成员");
        }
        List<JSONObject> all = ImServer.current().conversation(me.optLong("id"), req.longParam("toid", 0), groupId);
        int end = all.size();
        for (int i = 0; req.has("msgid") && i < all.size(); i++) {
            if (all.get(i).optString("msgId").equals(req.param("msgid"))) {
                end = i;
            }
        }
        JSONArray answer = new JSONArray();
        for (JSONObject m : all.subList(Math.max(0, end - req.intParam("msgcount", 15)), end)) {
            answer.put(ImServer.item(m));
        }
        return array(answer);
    }

    /** The caller has read msgid and what came before it in its conversation (the body is only logged). */
    private Object readReceipt(Req req) {
        JSONObject me = ImServer.current().userOf(req);
        if (me == null) {
            return expired();
        }
        ImServer.current().markRead(me.optLong("id"), req.param("msgid"));
        return Json.obj("ret", 0, "msg", "");
    }

    // ---------------------------------------------------------------- chat files

    /**
     * A chat picture: parts "big" and "small" (its thumbnail). Answer {imageId} (ImageUploadResult);
     * "chatPictures" keeps the thumbnail's file id under the picture's.
     */
    private Object uploadPicture(Req req) {
        Req.Upload big = upload(req, "big");
        if (big == null) {
            return expired();
        }
        String imageId = store.putFile(big);
        Req.Upload small = req.file("small");
        Json.put(store.object("chatPictures"), imageId, small == null ? imageId : store.putFile(small));
        return Json.obj("imageId", imageId);
    }

    /** A voice file: part "file" (and its "filename"). Answer {fileId} (FileUploadResult, a number). */
    private Object uploadFile(Req req) {
        Req.Upload file = upload(req, "file");
        return file == null ? expired() : Json.obj("fileId", Long.parseLong(store.putFile(file)));
    }

    /** The file part of a request with a known IM session, or null. */
    private static Req.Upload upload(Req req, String part) {
        return ImServer.current().userOf(req) == null ? null : req.file(part);
    }

    /** getSmallImage/getBigImage: "<imageId>/<sessionId>/<userId>", the thumbnail or the picture. */
    private Object picture(Req req, boolean small) {
        String imageId = req.rest().split("/")[0];
        return kept(small ? store.object("chatPictures").optString(imageId, imageId) : imageId);
    }

    private Object kept(String fileId) {
        Req.Upload file = store.file(fileId);
        return file == null ? Reply.json(404, Json.obj("ret", -404, "msg", "no file")) : Reply.bytes(file.contentType, file.data);
    }

    private static Reply array(JSONArray array) {
        return new Reply(200, "application/json; charset=utf-8", array.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The users whose classIds hold the class, in the store's order. */
    static List<JSONObject> classMembers(Store store, long classId) {
        List<JSONObject> members = new ArrayList<JSONObject>();
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && Store.ids(user, "classIds").contains(classId)) {
                members.add(user);
            }
        }
        return members;
    }

    /**
     * A contact as ClazzWorkContact reads it: id, account, name, nickName, role, sex, isFriend
     * (seen from viewer), and the address-book keys schoolName and phone. No text is ever null.
     */
    JSONObject member(JSONObject viewer, JSONObject user) {
        long id = user.optLong("id");
        boolean friend = Store.ids(viewer, "friendIds").contains(id);
        return Json.obj(
                "id", id,
                "account", user.optString("account", ""),
                "name", user.optString("name", ""),
                "nickName", user.optString("nickName", ""),
                "role", user.optInt("role"),
                "sex", user.optInt("sex"),
                "isFriend", friend ? 1 : 0,
                "schoolName", schoolName(user),
                "phone", user.optString("phone", ""));
    }

    /** The name of the school of the user's first class, or "". */
    private String schoolName(JSONObject user) {
        for (long classId : Store.ids(user, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            if (clazz != null) {
                JSONObject school = store.find("schools", clazz.optLong("schoolId"));
                if (school != null) {
                    return school.optString("name", "");
                }
            }
        }
        return "";
    }
}
