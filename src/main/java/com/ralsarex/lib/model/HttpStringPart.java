/*
 * Holds one named text value that HttpImplRequestTask encodes into a request.
 */
package com.ralsarex.lib.model;

/**
 * One text field of a request: a form part, a query parameter or a url-encoded field, as the
 * request method decides.
 */
public class HttpStringPart {

    private String mName;
    private String mValue;

    public HttpStringPart(String name, String value) {
        mName = name;
        // A null value leaves the field out of every encoding: query, form and multipart.
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
