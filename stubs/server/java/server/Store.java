package server;

import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the replacement server (stubs/server): the data, in memory, loaded from
 * stubs/server/seed.json at start. Each area keeps its items under its own top-level key; the
 * handlers read and change them here (the server holds the store's lock around each request).
 */
public class Store {

    public static final File SEED = new File("stubs/server/seed.json");

    private final JSONObject root;
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, Req.Upload> files = new HashMap<String, Req.Upload>();
    private long nextId = 100000;

    private Store(JSONObject root) {
        this.root = root;
    }

    public static Store load() throws Exception {
        Store store = new Store(new JSONObject(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8)));
        store.files.put("placeholder", new Req.Upload("placeholder.png", "image/png", Images.solid(0x3F7FBF)));
        return store;
    }

    /** The items under a top-level key (made empty when the seed has none). */
    public synchronized JSONArray list(String key) {
        JSONArray list = root.optJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            Json.put(root, key, list);
        }
        return list;
    }

    /** A top-level object (made empty when the seed has none). */
    public synchronized JSONObject object(String key) {
        JSONObject object = root.optJSONObject(key);
        if (object == null) {
            object = new JSONObject();
            Json.put(root, key, object);
        }
        return object;
    }

    /** The items under key whose field equals value (compared as text). */
    public synchronized List<JSONObject> where(String key, String field, Object value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray list = list(key);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && String.valueOf(value).equals(item.optString(field, null))) {
                found.add(item);
            }
        }
        return found;
    }

    /** The item under key with this id, or null. */
    public synchronized JSONObject find(String key, long id) {
        List<JSONObject> found = where(key, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JSONObject add(String key, JSONObject item) {
        list(key).put(item);
        return item;
    }

    /** Removes the item under key with this id; false when there was none. */
    public synchronized boolean remove(String key, long id) {
        JSONArray list = list(key);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optLong("id") == id) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized long nextId() {
        return nextId++;
    }

    public synchronized JSONObject user(long id) {
        return find("users", id);
    }

    public synchronized JSONObject userByAccount(String account) {
        List<JSONObject> found = where("users", "account", account);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JSONObject userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    /** A new token for the user's session. */
    public synchronized String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.optLong("id"));
        return token;
    }

    /** Keeps an uploaded file; its URL is fileUrl(id). */
    public synchronized String putFile(Req.Upload upload) {
        String id = String.valueOf(nextId());
        files.put(id, upload);
        return id;
    }

    public synchronized Req.Upload file(String id) {
        return files.get(id);
    }

    /** Where the app fetches a kept file (the seeded placeholder picture is "placeholder"). */
    public static String fileUrl(String id) {
        return Consts.FILE_SERVER + "/files/" + id;
    }

    /** The ids in a JSON array field of an item. */
    public static List<Long> ids(JSONObject item, String field) {
        List<Long> ids = new ArrayList<Long>();
        JSONArray array = item.optJSONArray(field);
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optLong(i));
        }
        return ids;
    }

    /** Puts id into the item's array field (made when missing) unless it is there. */
    public static void addId(JSONObject item, String field, long id) {
        if (!ids(item, field).contains(id)) {
            JSONArray ids = item.optJSONArray(field);
            Json.put(item, field, (ids == null ? new JSONArray() : ids).put(id));
        }
    }

    /** Takes an id out of a JSON array field of an item. */
    public static void removeId(JSONObject item, String field, long id) {
        JSONArray ids = item.optJSONArray(field);
        for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) {
            if (ids.optLong(i) == id) {
                ids.remove(i);
            }
        }
    }

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
