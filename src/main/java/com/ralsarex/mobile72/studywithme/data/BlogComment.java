/*
 * Holds one comment on a talk: parseFromJson makes a new BlogComment and fills it through
 * FeedComment's fill, adding no fields of its own.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A comment under a talk (the items of its "commentlist").
 */
public class BlogComment extends FeedComment {

    private static final long serialVersionUID = 2810574447617683125L;

    public BlogComment() {
    }

    /**
     * The keys of FeedComment.
     */
    public static BlogComment parseFromJson(JSONObject jsonObj) {
        BlogComment comment = new BlogComment();
        fill(comment, jsonObj);
        return comment;
    }
}
