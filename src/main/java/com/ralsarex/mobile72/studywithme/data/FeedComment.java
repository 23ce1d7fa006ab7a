/*
 * Holds a comment's writer and text, read by the protected static fill that DynamicComment and
 * DiaryComment call on their own new instances. The writer is built by User.fromFeedJson, and both
 * fields can be replaced through setters after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A comment under a dynamic (DynamicComment) or a talk (BlogComment): who wrote it and what.
 */
public class FeedComment extends BaseData {

    private static final long serialVersionUID = 7602745290331187462L;

    private User senderUser;
    private String content;

    /**
     * Keys: "user" (the writer: {"id", "name", "role", "avatar_url"}) and "content".
     */
    protected static void fill(FeedComment target, JSONObject json) {
        // optJSONObject gives null when "user" is missing or is not an object, and that null is
        // passed on to fromFeedJson.
        target.senderUser = User.fromFeedJson(json.optJSONObject("user"));
        target.content = json.optString("content");
    }

    public User getSenderUser() {
        return senderUser;
    }

    public void setSenderUser(User senderUser) {
        this.senderUser = senderUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
