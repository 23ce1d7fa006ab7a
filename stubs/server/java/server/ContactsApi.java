package server;

import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONArray;
import org.json.JSONObject;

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
 * (FILE_SERVER).
 */
public class ContactsApi extends Api {

    public ContactsApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts, this::getContacts);
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getFriends, this::getFriends);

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
