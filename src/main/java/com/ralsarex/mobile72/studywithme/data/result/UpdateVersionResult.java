/*
 * Parses the version check reply into the inherited result and summary fields and nothing else.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the version check as the task path reads it: only its "ret" and "msg".
 */
public class UpdateVersionResult extends Result {

    private static final long serialVersionUID = 3520843395614092541L;

    public static UpdateVersionResult fromJsonObject(JSONObject object) throws JSONException {
        UpdateVersionResult result = new UpdateVersionResult();
        // getInt throws JSONException when "ret" is missing or not a number, while a missing "msg"
        // becomes an empty summary.
        result.result = object.getInt("ret");
        result.summary = object.optString("msg");
        return result;
    }
}
