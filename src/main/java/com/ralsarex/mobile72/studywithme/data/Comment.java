/*
 * Builds a Comment from one JSON object: parseFromJson makes an empty instance and hands it to the
 * protected static fill, so a subclass can reuse the same field reading on its own instance. Every
 * read uses an opt call, so a missing key leaves 0 or an empty string rather than throwing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A comment on a photo, a news item or a resource.
 */
public class Comment extends BaseData {

    private static final long serialVersionUID = 4185286604658416310L;

    private long id;
    private User user;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm".
     */
    public String time;

    /**
     * Keys: "id", "content", "time" ("yyyy-MM-dd HH:mm") and "user" ({"id", "name"}).
     */
    public static Comment parseFromJson(JSONObject jsonObj) {
        Comment comment = new Comment();
        fill(comment, jsonObj);
        return comment;
    }

    /**
     * Sets every field of the given instance, overwriting whatever it held, and writes straight
     * into private fields, so it needs no setters.
     */
    protected static void fill(Comment comment, JSONObject jsonObj) {
        comment.id = jsonObj.optLong("id");
        comment.content = jsonObj.optString("content");
        comment.time = jsonObj.optString("time");
        // The User is always created, even when "user" is missing or is not an object, so getUser
        // never returns null after parsing; its id then stays 0 and its name null.
        comment.user = new User();
        JSONObject user = jsonObj.optJSONObject("user");
        if (user != null) {
            comment.user.id = user.optLong("id");
            comment.user.name = user.optString("name");
        }
    }

    public long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    /**
     * The writer of a comment.
     */
    public static class User extends BaseData {

        private static final long serialVersionUID = -3068823620049306373L;

        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
