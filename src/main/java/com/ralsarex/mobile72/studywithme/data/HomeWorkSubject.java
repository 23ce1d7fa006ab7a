/*
 * A fixed pair of subject id and name, set only by the constructor and with no setters, so an
 * instance never changes.
 */
package com.ralsarex.mobile72.studywithme.data;

/**
 * A subject a homework can be sent for. The id is the subject code the daily-work lists use
 * (21 语文, 22 数学, ...), and is sent with the homework.
 */
public class HomeWorkSubject extends BaseData {

    private static final long serialVersionUID = -4632189076341502297L;

    private long id;

    private String name;

    public HomeWorkSubject(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
