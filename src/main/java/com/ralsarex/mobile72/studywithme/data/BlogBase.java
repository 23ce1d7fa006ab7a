/*
 * Adds a like flag to the shared FeedBase fields and exposes the feed id as the blog id. parse
 * fills an object the caller has already made, which may be a subclass.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A talk without its reply target and comments (see Blog); also the shape of the talk a reply
 * quotes.
 */
public class BlogBase extends FeedBase {

    private static final long serialVersionUID = -2398035536745187046L;

    private boolean up;

    public BlogBase() {
    }

    /**
     * Fills the shared fields; the keys are those of FeedBase.
     */
    public static void parse(BlogBase target, JSONObject json) {
        fill(target, json);
    }

    public long getBlogId() {
        return getId();
    }

    public boolean isUp() {
        return up;
    }

    /**
     * parse does not read this flag; it starts false and changes only through this setter.
     */
    public void setUp(boolean up) {
        this.up = up;
    }
}
