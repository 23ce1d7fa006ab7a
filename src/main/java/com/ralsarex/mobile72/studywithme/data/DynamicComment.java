/*
 * Reads a dynamic's comment by creating the instance and letting FeedComment's fill set the writer
 * and content; it adds no fields of its own.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A comment under a dynamic (the items of its "commentlist").
 */
public class DynamicComment extends FeedComment {

    private static final long serialVersionUID = -1409358722950133418L;

    public DynamicComment() {
    }

    /**
     * The keys of FeedComment.
     */
    public static DynamicComment parseFromJson(JSONObject jsonObj) {
        DynamicComment comment = new DynamicComment();
        fill(comment, jsonObj);
        return comment;
    }
}
