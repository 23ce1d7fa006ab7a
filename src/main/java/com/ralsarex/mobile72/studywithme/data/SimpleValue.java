/*
 * A small id and name pair that can be built directly, parsed from JSON, or extended by types such
 * as XXTCity, which inherit its ordering.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * An id and a name, as shown in pickers and spinners. Values order by id, so a TreeSet of them
 * keeps one value per id.
 */
public class SimpleValue extends BaseData implements Comparable<SimpleValue> {

    private static final long serialVersionUID = -6120871146395583342L;

    private long id;
    private String name;

    public SimpleValue() {
    }

    public SimpleValue(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Keys: "id", "name".
     */
    public static SimpleValue parseFromJson(JSONObject jsonObj) {
        SimpleValue value = new SimpleValue();
        value.setId(jsonObj.optLong("id"));
        value.setName(jsonObj.optString("name"));
        return value;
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

    /**
     * Ascending by id.
     */
    @Override
    public int compareTo(SimpleValue another) {
        // The ids are compared with relational tests rather than by subtracting them, because the
        // difference of two longs can overflow an int. Ids 3 and 7 give -1, 7 and 3 give 1, and
        // equal ids give 0 whatever the names.
        if (id < another.id) {
            return -1;
        }
        if (id > another.id) {
            return 1;
        }
        return 0;
    }
}
