/*
 * Collects string, long and nested-object fields in one JSONObject and renders it with toJson; a
 * put under an existing key replaces its value.
 */
package com.ralsarex.mobile72.studywithme.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An outgoing message of the old JSON chat protocol: named fields collected in one JSON object.
 */
public class MessageOut {

    private final JSONObject json = new JSONObject();

    public void put(String key, String value) {
        // A failed put is logged, and the object goes on without that field.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JSONObject value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compact JSON text; fields put later show up in later calls.
     */
    public String toJson() {
        return json.toString();
    }
}
