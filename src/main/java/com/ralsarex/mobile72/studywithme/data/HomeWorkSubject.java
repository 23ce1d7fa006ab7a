package com.ralsarex.mobile72.studywithme.data;

/**
 * A subject a homework can be sent for.
 */
public class HomeWorkSubject extends BaseData {

    private static final long serialVersionUID = -4632189076341502297L;

    private String name;

    public String getName() {
        return name;
    }
}
