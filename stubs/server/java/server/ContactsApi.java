package server;

import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement server (stubs/server): the endpoints of contacts, friends, QR codes, IM
 * sessions and history, file uploads. Stands in for the app's login server (LOGIN_SERVER) for the
 * class address book and the friend list.
 */
public class ContactsApi extends Api {

    public ContactsApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getContacts, this::getContacts);
        server.on(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getFriends, this::getFriends);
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
            for (JSONObject user : classMembers(classId)) {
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

    /** The users whose classIds hold the class, in the store's order. */
    private List<JSONObject> classMembers(long classId) {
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
