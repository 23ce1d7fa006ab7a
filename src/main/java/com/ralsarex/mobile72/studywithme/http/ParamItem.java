/*
 * Holds one name, value and type triple that WDJsonObjectMultipartRequest reads through the
 * getters when it builds the body.
 */
package com.ralsarex.mobile72.studywithme.http;

/**
 * One part of a multipart request: a text field, or a file given by its path.
 */
public class ParamItem {

    /** A text field: the value is sent as String.valueOf(value). */
    public static final int TYPE_TEXT = 1;
    /** A file part: the value is the file's path; "" sends an empty part. */
    public static final int TYPE_FILE = 2;

    private final String name;
    private final Object value;
    private final int type;

    /**
     * Any type other than TYPE_FILE is written as a text field, and a null value there is sent as
     * the text "null".
     */
    public ParamItem(String name, Object value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
