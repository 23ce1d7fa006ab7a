package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city or district of the XXT platform. The code, not the id, is sent on.
 */
public class XXTCity extends BaseData {

    private static final long serialVersionUID = 7413940283719626431L;

    private long id;
    private String name;
    private String code;

    public XXTCity() {
        super();
    }

    /**
     * Keys: "id", "name", "code".
     */
    public static XXTCity parseFromJson(JSONObject jsonObject) throws JSONException {
        XXTCity city = new XXTCity();
        city.setId(jsonObject.optLong("id"));
        city.setName(jsonObject.optString("name"));
        city.setCode(jsonObject.optString("code"));
        return city;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        return this.getName();
    }
}
