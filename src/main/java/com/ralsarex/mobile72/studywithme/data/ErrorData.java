/*
 * Carries an Exception as a BaseData value, set once in the constructor and read back through
 * getException.
 */
package com.ralsarex.mobile72.studywithme.data;

public class ErrorData extends BaseData {

    private static final long serialVersionUID = 3926401401041911327L;

    private Exception mException;

    public ErrorData(Exception e) {
        mException = e;
    }

    public Exception getException() {
        return mException;
    }

}
