/*
 * Holds one textbook choice as string ids and names, each set through a setter, since the class
 * has no parser. select is a separate boolean flag that is false until setSelect changes it.
 */
package com.ralsarex.mobile72.studywithme.data;

/**
 * One textbook: a subject, its version and its semester volume. Filled by hand from the teach
 * book replies.
 */
public class BookItem extends BaseData {

    private static final long serialVersionUID = -6455950637744360216L;

    /**
     * The ids are Strings, not numbers, so they are kept exactly as given, with no parsing or
     * range check.
     */
    private String subjectid;
    private String subjectname;
    private String ver_id;
    private String ver_name;
    private String semester_id;
    private String semester_name;
    private String semester_url;
    /**
     * The only field that is not a string; it starts false on every new BookItem.
     */
    private boolean select;

    /**
     * Every getter returns null until its setter is called, since nothing else in the class fills
     * the fields.
     */
    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getVer_id() {
        return ver_id;
    }

    public void setVer_id(String ver_id) {
        this.ver_id = ver_id;
    }

    public String getVer_name() {
        return ver_name;
    }

    public void setVer_name(String ver_name) {
        this.ver_name = ver_name;
    }

    public String getSemester_id() {
        return semester_id;
    }

    public void setSemester_id(String semester_id) {
        this.semester_id = semester_id;
    }

    public String getSemester_name() {
        return semester_name;
    }

    public void setSemester_name(String semester_name) {
        this.semester_name = semester_name;
    }

    public String getSemester_url() {
        return semester_url;
    }

    public void setSemester_url(String semester_url) {
        this.semester_url = semester_url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
