/*
 * Holds a class's id, name and XXT class id, parsed from a JSON object and fixed after that.
 * equals and hashCode use only id, so lists and sets treat two Clazz objects with the same id as
 * one, whatever their names.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * One class of the account (the items of "classes" in the class list reply). Two classes are
 * equal when their ids are equal, so lists can drop duplicates with contains.
 */
public class Clazz extends BaseData {

    private static final long serialVersionUID = -4196713720520968310L;

    private long id;
    private String name;
    /**
     * The id the provincial XXT platform gives this class.
     */
    private String xxtClassId;

    /**
     * Keys: "id", "name", "xxtClassId".
     */
    public static Clazz parseFromJson(JSONObject jsonObj) {
        Clazz clazz = new Clazz();
        // A missing "id" reads as 0, so all classes without an id are equal to one another.
        clazz.id = jsonObj.optLong("id");
        clazz.name = jsonObj.optString("name");
        clazz.xxtClassId = jsonObj.optString("xxtClassId");
        return clazz;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getXxtClassId() {
        return xxtClassId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Clazz)) {
            return false;
        }
        return id == ((Clazz) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the long the same way Long.hashCode does: id 4294967297 (both 32-bit halves equal
        // to 1) hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
}
