/*
 * Holds one news column read from a JSON object by parseFromJson, with an id and a display name
 * kept in plain fields.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A news column; its id is sent as "news_type", -1 meaning all columns.
 */
public class NewsColumn extends BaseData {

    private static final long serialVersionUID = -3902837196640728405L;

    private int id;
    private String name;

    /**
     * Keys: "id", "name".
     */
    public static NewsColumn parseFromJson(JSONObject jsonObj) {
        NewsColumn column = new NewsColumn();
        // optInt yields 0 when "id" is absent or not a number, so a column without an id reads as
        // 0, never as the -1 that means all columns.
        column.setId(jsonObj.optInt("id"));
        column.setName(jsonObj.optString("name"));
        return column;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
