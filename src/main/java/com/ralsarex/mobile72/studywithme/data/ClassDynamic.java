/*
 * Holds one class feed entry: the poster's name and avatar, the date, the text, image URLs and
 * like counts. Every field is set one by one through its own setter, and nothing in the class
 * parses input or checks values.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.List;

/**
 * A class feed entry as kept (serialized) in the XXT database's class dynamic table.
 */
public class ClassDynamic extends BaseData {

    private static final long serialVersionUID = 8167364036405826953L;

    private long id;
    /**
     * Held apart from id; the two are set separately and nothing here links them.
     */
    private long record_id;
    private String usrname;
    private String date;
    private String content;
    private String useravatar;
    private List<String> imgsurl;
    /**
     * zan_current and zancount are independent ints; nothing here keeps one within range of the
     * other.
     */
    private int zan_current;
    private int zancount;

    public void setId(long id) {
        this.id = id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    public void setUsrname(String usrname) {
        this.usrname = usrname;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setImgsurl(List<String> imgsurl) {
        this.imgsurl = imgsurl;
    }

    public void setZan_current(int zan_current) {
        this.zan_current = zan_current;
    }

    public void setZancount(int zancount) {
        this.zancount = zancount;
    }
}
