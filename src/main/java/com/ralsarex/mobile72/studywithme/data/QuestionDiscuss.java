/*
 * Reads a discussion reply by filling a new instance through Comment's fill; the class adds no
 * fields, only its own type.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A reply in the discussion under an answer: a Comment (id, writer, content, time).
 */
public class QuestionDiscuss extends Comment {

    private static final long serialVersionUID = 5920349187711508023L;

    /**
     * The keys of Comment.
     */
    public static QuestionDiscuss parseFromJson(JSONObject jsonObj) {
        QuestionDiscuss discuss = new QuestionDiscuss();
        fill(discuss, jsonObj);
        return discuss;
    }
}
