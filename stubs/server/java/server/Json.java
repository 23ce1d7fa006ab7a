package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/** Part of the replacement server (stubs/server): short ways to build its JSON answers. */
public final class Json {

    private Json() {
    }

    /** An object of key, value, key, value ...; a null value leaves its key out. */
    public static JSONObject obj(Object... keysAndValues) {
        return put(new JSONObject(), keysAndValues);
    }

    public static JSONArray arr(Collection<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return array;
    }

    /** The same value under more keys. */
    public static JSONObject put(JSONObject json, Object... keysAndValues) {
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.putOpt((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** A copy, so that an answer never shares the store's own objects. */
    public static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
