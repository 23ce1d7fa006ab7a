/*
 * Reads one grade and its subjects from JSON: the grade's value and name come first, then each
 * subject object becomes a nested Subject. The outer class writes Subject's private fields
 * directly, and neither class has setters, so both are read-only after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One grade with the subjects taught in it (an item of the grade/subject reply's "msglist").
 */
public class GradeSubjectInfo extends BaseData {

    private static final long serialVersionUID = 2196043587254120907L;

    private long value;
    private String name;
    private List<Subject> subjects;

    /**
     * Keys: "value", "name" and "subjects" (an array of {"value", "name"}).
     */
    public static GradeSubjectInfo parseFromJson(JSONObject jsonObj) {
        GradeSubjectInfo info = new GradeSubjectInfo();
        info.value = jsonObj.optLong("value");
        info.name = jsonObj.optString("name");
        // subjects is always a list, empty when "subjects" is missing.
        info.subjects = new ArrayList<Subject>();
        JSONArray array = jsonObj.optJSONArray("subjects");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so an array of three with one string
                // gives two subjects.
                if (item != null) {
                    Subject subject = new Subject();
                    subject.value = item.optLong("value");
                    subject.name = item.optString("name");
                    info.subjects.add(subject);
                }
            }
        }
        return info;
    }

    public long getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    /**
     * Has no setters or parse method of its own; only GradeSubjectInfo.parseFromJson fills it.
     */
    public static class Subject extends BaseData {

        private static final long serialVersionUID = -8935510254830785906L;

        private long value;
        private String name;

        public long getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
