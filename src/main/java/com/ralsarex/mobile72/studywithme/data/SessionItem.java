/*
 * Parses one entry of the session list. fromJsonObject reads the chat type and the unread count
 * itself, then hands the nested message object to DepartmentMessageItem for its own parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recent conversation of the department message server's session list:
 * {"type":5|7,"unreadCount":n,"message":{DepartmentMessageItem}}; type 5 is a single chat and 7 a
 * group chat, message is its last message.
 */
public class SessionItem extends BaseData {

    private static final long serialVersionUID = -5206171716043502383L;

    private int type;
    private int unreadCount;
    private DepartmentMessageItem message;

    public static SessionItem fromJsonObject(JSONObject json) throws JSONException {
        SessionItem item = new SessionItem();
        // "type" and "message" are required, because getInt and getJSONObject throw JSONException
        // when they are missing; a missing "unreadCount" reads as 0.
        item.type = json.getInt("type");
        item.unreadCount = json.optInt("unreadCount");
        item.message = DepartmentMessageItem.fromJsonObject(json.getJSONObject("message"));
        return item;
    }

    public int getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public DepartmentMessageItem getMessage() {
        return message;
    }
}
