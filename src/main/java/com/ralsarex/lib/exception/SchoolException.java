/*
 * Declares a checked exception that carries a server-supplied error description meant for the
 * user.
 */
package com.ralsarex.lib.exception;

/**
 * The server refused a request with a reason meant for the user (the "desc" of its error
 * answer).
 */
public class SchoolException extends Exception {

    private static final long serialVersionUID = 6120975347062305288L;

    private String mDesc;

    public SchoolException(String desc) {
        super(desc);
        // The same text as getMessage(), also kept in its own field.
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }
}
