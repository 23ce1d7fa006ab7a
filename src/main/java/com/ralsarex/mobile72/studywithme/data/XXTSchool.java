/*
 * An XXT school parsed from JSON into a string id and a name. Unlike XXTClasses, it is built empty
 * and filled through setters, so its fields stay changeable after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A school of the XXT platform; its id is a string.
 */
public class XXTSchool extends BaseData {

    private static final long serialVersionUID = -1560392787364209853L;

    private String id;
    private String name;

    public XXTSchool() {
        super();
    }

    /**
     * Keys: "id", "name".
     */
    public static XXTSchool parseFromJson(JSONObject jsonObject) throws JSONException {
        XXTSchool school = new XXTSchool();
        // optString keeps a numeric id as its text and turns a missing key into an empty string,
        // so neither field is null after parsing.
        school.setId(jsonObject.optString("id"));
        school.setName(jsonObject.optString("name"));
        return school;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return this.getName();
    }
}
