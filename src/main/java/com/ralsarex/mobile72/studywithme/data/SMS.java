/*
 * A short message record that is filled only through setters and has no getters, so it travels as
 * a serialized whole; the creation time and the type are kept as strings.
 */
package com.ralsarex.mobile72.studywithme.data;

/**
 * A short message as kept (serialized) in the XXT database's SMS tables.
 */
public class SMS extends BaseData {

    private static final long serialVersionUID = -6391802740713926120L;

    private long id;
    private String title;
    private String createtime;
    private String content;
    private String type;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
