/*
 * Reads a diary comment: FeedComment's fill sets the writer and content first, then this class
 * adds its own comment id and time string.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A comment under a diary: a FeedComment with its id and time.
 */
public class DiaryComment extends FeedComment {

    private static final long serialVersionUID = -8212719592330405471L;

    private long commentId;
    private String time;

    /**
     * The keys of FeedComment plus "comment_id" and "time".
     */
    public static DiaryComment parseFromJson(JSONObject jsonObj) {
        DiaryComment comment = new DiaryComment();
        // fill must run on this new instance before the subclass fields are set; it only touches
        // the FeedComment fields.
        fill(comment, jsonObj);
        comment.commentId = jsonObj.optLong("comment_id");
        comment.time = jsonObj.optString("time");
        return comment;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getTime() {
        return time;
    }
}
