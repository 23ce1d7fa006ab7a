/*
 * Turns a JSON array into a list of DepartmentMessageItem, one per element in array order, each
 * parsed by DepartmentMessageItem.fromJsonObject.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import com.ralsarex.mobile72.studywithme.data.DepartmentMessageItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageListResult extends ArrayList<DepartmentMessageItem> {

    private static final long serialVersionUID = -8342853428638553505L;

    public static MessageListResult fromJsonArray(JSONArray array) throws JSONException {
        // A null array yields null, not an empty list; an element that is not an object makes
        // getJSONObject throw JSONException.
        MessageListResult result = null;
        if (array != null) {
            result = new MessageListResult();

            for (int i = 0; i < array.length(); i++) {
                result.add(DepartmentMessageItem.fromJsonObject(array.getJSONObject(i)));
            }
        }

        return result;
    }
}
