/*
 * An XXT city or district parsed from JSON, adding a code to SimpleValue's id and name.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A city or district of the XXT platform: an id and a name with a code. The code, not the id, is
 * sent on.
 */
public class XXTCity extends SimpleValue {

    private static final long serialVersionUID = 7413940283719626431L;

    private String code;

    /**
     * Keys: "id", "name", "code".
     */
    public static XXTCity parseFromJson(JSONObject jsonObject) {
        XXTCity city = new XXTCity();
        city.setId(jsonObject.optLong("id"));
        city.setName(jsonObject.optString("name"));
        city.setCode(jsonObject.optString("code"));
        return city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        // Ordering is inherited from SimpleValue, so a sorted set of cities keeps one city per id
        // even when their codes differ; this method only affects display.
        return this.getName();
    }
}
