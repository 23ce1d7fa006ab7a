/*
 * Holds one album parsed from a JSON object: its id, name, creator, creation time, photo count and
 * cover picture. count and cover_url also have setters; the other fields are fixed once parsed.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A photo album of a class or of a person.
 */
public class Album extends BaseData {

    private static final long serialVersionUID = -7860306617463811584L;

    private long id;
    private String name;
    private long creater_id;
    private String createrName;
    private String createTime;
    private int count;
    private String cover_url;

    /**
     * Keys: "id", "name", "creater_id", "creater_name", "create_time", "count", "cover_url".
     */
    public static Album parseFromJson(JSONObject jsonObj) {
        Album album = new Album();
        // The opt getters never throw on a missing key: absent numbers read as 0 and absent text
        // as an empty string, so a partial object still yields an Album.
        album.id = jsonObj.optLong("id");
        album.name = jsonObj.optString("name");
        album.creater_id = jsonObj.optLong("creater_id");
        // The JSON key is "creater_name" while the field is createrName; a key that no longer
        // matches leaves the field empty without any error.
        album.createrName = jsonObj.optString("creater_name");
        album.createTime = jsonObj.optString("create_time");
        album.count = jsonObj.optInt("count");
        album.cover_url = jsonObj.optString("cover_url");
        return album;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCreater_id() {
        return creater_id;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
