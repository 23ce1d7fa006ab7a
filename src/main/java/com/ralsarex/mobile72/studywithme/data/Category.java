/*
 * Holds a news category and its sub-categories parsed from a JSON object. parseFromJson builds
 * each child through ChildCategory.parseFromJson, which is package-private, so children can only
 * be parsed from inside this package. position is not parsed: it starts at 0 and changes only
 * through setPosition.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A news category (an item of "category_list") with its sub-categories. position is the index
 * of the chosen sub-category. type 1 shows url as a web page instead of a news list.
 */
public class Category extends BaseData {

    private static final long serialVersionUID = -437291860157726012L;

    private int id;
    private String name;
    private int position;
    private int type;
    private String url;
    private ArrayList<ChildCategory> childCateList;

    /**
     * Keys: "id", "name", "type", "url" and "child_list" (an array of {"id", "name"}).
     */
    public static Category parseFromJson(JSONObject jsonObj) {
        Category category = new Category();
        category.id = jsonObj.optInt("id");
        category.name = jsonObj.optString("name");
        category.type = jsonObj.optInt("type");
        category.url = jsonObj.optString("url");
        JSONArray children = jsonObj.optJSONArray("child_list");
        // Without "child_list" the list stays null, not empty, so callers must check
        // getChildCateList for null before iterating.
        if (children != null) {
            category.childCateList = new ArrayList<ChildCategory>();
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array: [{...}, 5, {...}] gives two children.
                if (child != null) {
                    category.childCateList.add(ChildCategory.parseFromJson(child));
                }
            }
        }
        return category;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<ChildCategory> getChildCateList() {
        return childCateList;
    }

    public void setChildCateList(ArrayList<ChildCategory> childCateList) {
        this.childCateList = childCateList;
    }
}
