/*
 * Holds the name of a resource linked to a question, read from JSON by parseFromJson.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A study resource linked to a question.
 */
public class QuestionLinkResources extends BaseData {

    private static final long serialVersionUID = -1290775043968226394L;

    private String resname;

    /**
     * Key: "resname".
     */
    public static QuestionLinkResources parseFromJson(JSONObject jsonObj) {
        QuestionLinkResources res = new QuestionLinkResources();
        // A missing "resname" becomes an empty string, so getResname never returns null for a
        // parsed value.
        res.resname = jsonObj.optString("resname");
        return res;
    }

    public String getResname() {
        return resname;
    }
}
