/*
 * One class of an XXT grade, parsed by parseFromJson from an object of "classList" into a string
 * id and a name. Neither can change after construction, since the class has no setters.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class of an XXT grade (the items of XXTGrade's "classList").
 */
public class XXTClasses extends BaseData {

    private static final long serialVersionUID = 5248716610739512294L;

    private String id;
    private String name;

    public XXTClasses(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    /**
     * Keys: "id", "name".
     */
    public static XXTClasses parseFromJson(JSONObject jsonObject) throws JSONException {
        // Both keys use optString, so a numeric id such as 12 is kept as the text "12" and a
        // missing key becomes empty.
        return new XXTClasses(jsonObject.optString("id"), jsonObject.optString("name"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return this.getName();
    }
}
