/*
 * Exposes FeedBase's parsing and id to callers: parse forwards to the protected fill, and
 * getDynamicId publishes the id that FeedBase keeps protected.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A class or personal dynamic without its reply target and comments (see Dynamic); also the
 * shape of the dynamic a reply quotes.
 */
public class DynamicBase extends FeedBase {

    private static final long serialVersionUID = 3147791935047411860L;

    public DynamicBase() {
    }

    /**
     * Fills the shared fields; the keys are those of FeedBase.
     */
    public static void parse(DynamicBase target, JSONObject json) {
        fill(target, json);
    }

    public long getDynamicId() {
        return getId();
    }
}
