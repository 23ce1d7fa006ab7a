/*
 * Holds a sub-category's id and name. Its parser is package-private and it has no setters, so its
 * fields can only be set from inside this package.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A sub-category of a news Category; its id is sent as "news_type_sort".
 */
public class ChildCategory extends BaseData {

    private static final long serialVersionUID = 5023417660918273154L;

    private int id;
    private String name;

    /**
     * Keys: "id", "name".
     */
    static ChildCategory parseFromJson(JSONObject jsonObj) {
        ChildCategory child = new ChildCategory();
        child.id = jsonObj.optInt("id");
        child.name = jsonObj.optString("name");
        return child;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
