/*
 * Reads one diary category, an int id and a name, from JSON with opt calls, so a missing id
 * becomes 0 and a missing name an empty string.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A category a diary is filed under (the items of "category_list").
 */
public class DiaryCategory extends BaseData {

    private static final long serialVersionUID = -869342915700283735L;

    private int categoryId;
    private String categoryName;

    /**
     * Keys: "category_id", "category_name".
     */
    public static DiaryCategory parseFromJson(JSONObject jsonObj) {
        DiaryCategory category = new DiaryCategory();
        category.categoryId = jsonObj.optInt("category_id");
        category.categoryName = jsonObj.optString("category_name");
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
