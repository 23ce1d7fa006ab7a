/*
 * Holds the fields shared by dynamics and talks and reads them in the protected static fill, which
 * subclasses call on their own fresh instance from their public parse methods. The sender is read
 * by User.fromFeedJson. The id is kept protected, so subclasses publish it under their own getter
 * name. Content and the two counts have setters, so they can be changed after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a class/personal dynamic (DynamicBase) and a talk (BlogBase) share: the text, who sent it
 * and when, its pictures and its praise and comment counts.
 */
public class FeedBase extends BaseData {

    private static final long serialVersionUID = -5009017316325244338L;

    private long id;
    private String content;
    private User sendUser;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String updateTime;
    private ArrayList<String> imageList;
    private int upCount;
    private int commentCount;

    /**
     * Keys: "id", "content", "user" (the sender: {"id", "name", "role", "avatar_url"}),
     * "updatetime" ("yyyy-MM-dd HH:mm:ss"), "imagelist" (an array of picture URLs), "up_count"
     * and "comment_count".
     */
    protected static void fill(FeedBase target, JSONObject json) {
        target.id = json.optLong("id");
        target.content = json.optString("content");
        target.sendUser = User.fromFeedJson(json.optJSONObject("user"));
        target.updateTime = json.optString("updatetime");
        // imageList is always a new list, empty when "imagelist" is missing, so getImageList never
        // returns null after fill.
        target.imageList = new ArrayList<String>();
        JSONArray images = json.optJSONArray("imagelist");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                // Entries are never skipped: optString turns a non-string entry into its string
                // form and a null entry into an empty string, so the list size always equals the
                // array length.
                target.imageList.add(images.optString(i));
            }
        }
        // Missing counts become 0 through optInt.
        target.upCount = json.optInt("up_count");
        target.commentCount = json.optInt("comment_count");
    }

    /**
     * Protected so that each subclass can expose the id under its own name, as DynamicBase does
     * with getDynamicId.
     */
    protected long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getSendUser() {
        return sendUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
