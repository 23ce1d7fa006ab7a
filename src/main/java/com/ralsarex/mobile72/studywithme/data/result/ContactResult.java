/*
 * A Result whose status code means success at 0 instead of the parent's 1, parsed from the "ret"
 * and "msg" keys.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactResult extends Result {
    private static final long serialVersionUID = 6602236070279314171L;

    @Override
    public boolean isSucceed() {
        return result == 0;
    }

    public static ContactResult fromJsonObject(JSONObject object) throws JSONException {
        ContactResult result = new ContactResult();
        result.result = object.getInt("ret");
        result.summary = object.getString("msg");

        return result;
    }
}
