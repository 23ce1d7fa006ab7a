/*
 * Holds the id, name, role, sex and avatar address of a user, either set field by field or read
 * from a nested feed object by fromFeedJson. Name and sex are guarded in their getters, but
 * getAvatarUrl can still return null when the avatar was never set.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A user as shown beside feeds, talks, diaries and friend requests. getName and getSex never
 * return null (AccountDB binds them with bindString when it stores a new friend).
 */
public class User extends BaseData {

    private static final long serialVersionUID = -1748234559716352077L;

    private long id;
    private String name;
    /**
     * The role: 1 teacher, 2 student, 3 parent.
     */
    private int type;
    private String sex;
    private String avatarUrl;

    public User() {
    }

    /**
     * Reads the user the feed parsers nest under one key: "id", "name", "role" and "avatar_url".
     * Returns an empty User when the object is null, so a sender is never null.
     */
    static User fromFeedJson(JSONObject jsonObj) {
        User user = new User();
        if (jsonObj != null) {
            user.id = jsonObj.optLong("id");
            user.name = jsonObj.optString("name");
            // The JSON key is "role" but the value lands in type; a missing role becomes 0, which
            // is none of 1, 2 or 3.
            user.type = jsonObj.optInt("role");
            user.avatarUrl = jsonObj.optString("avatar_url");
        }
        return user;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        // Returning an empty string instead of null lets callers join or compare the name without
        // a null check.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
