/*
 * Moves a chat contact between three forms: a server JSON object (parseFromJson), ContentValues
 * for a database insert (parseFromObj), and a row read back through a Cursor (parseFromCursor).
 * The ContentValues keys and the cursor column names are the same six strings, so what
 * parseFromObj writes, parseFromCursor can read back. JSON parsing never sets firstletter, so it
 * must be set between parseFromJson and parseFromObj or that column is stored as NULL.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 聊天联系人
 * 
 */
public class ChatContacts {

    private String login_name;

    private String user_id;

    private String nickname;

    private String name;

    /**
     * The one field not filled from JSON; it comes from setFirstletter or from a database row.
     */
    private String firstletter;

    private String head_url;

    public String getFirstletter() {
        return firstletter;
    }

    public void setFirstletter(String firstletter) {
        this.firstletter = firstletter;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    /**
     * 解析该实体类的JSON信息
     */
    public static ChatContacts parseFromJson(JSONObject jsonObj) {
        // optString gives "" for a missing key, so these five fields are never null after JSON
        // parsing.
        ChatContacts c = new ChatContacts();

        c.setLogin_name(jsonObj.optString("login_name"));
        c.setUser_id(jsonObj.optString("user_id"));
        c.setNickname(jsonObj.optString("nickname"));
        c.setName(jsonObj.optString("name"));
        c.setHead_url(jsonObj.optString("head_url"));

        return c;
    }

    /**
     * 解析该实体类的为插入数据库的ContentValues
     */
    public static ContentValues parseFromObj(ChatContacts c) {
        // Null fields are put as null values, which an insert stores as SQL NULL.
        ContentValues values = new ContentValues();

        values.put("login_name", c.getLogin_name());
        values.put("user_id", c.getUser_id());
        values.put("nickname", c.getNickname());
        values.put("name", c.getName());
        values.put("firstletter", c.getFirstletter());
        values.put("head_url", c.getHead_url());

        return values;

    }

    /**
     * 由Cursor解析成该类对象
     */
    public static ChatContacts parseFromCursor(Cursor c) {
        ChatContacts item = new ChatContacts();
        // The cursor must already be positioned on a row that contains all six columns;
        // getColumnIndex returns -1 for any column it cannot find.
        item.setLogin_name(c.getString(c.getColumnIndex("login_name")));
        item.setUser_id(c.getString(c.getColumnIndex("user_id")));
        item.setNickname(c.getString(c.getColumnIndex("nickname")));
        item.setName(c.getString(c.getColumnIndex("name")));
        item.setFirstletter(c.getString(c.getColumnIndex("firstletter")));
        item.setHead_url(c.getString(c.getColumnIndex("head_url")));
        return item;
    }

    @Override
    public String toString() {
        // Lists every field as a name:value line and prints null fields as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("login_name:").append(login_name).append("\n");
        sb.append("user_id:").append(user_id).append("\n");
        sb.append("nickname:").append(nickname).append("\n");
        sb.append("name:").append(name).append("\n");
        sb.append("firstletter:").append(firstletter).append("\n");
        sb.append("head_url:").append(head_url).append("\n");
        return sb.toString();
    }
}
