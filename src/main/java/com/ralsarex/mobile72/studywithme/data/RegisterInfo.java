/*
 * Turns the raw text read from a class QR code into the class, grade and location names and ids it
 * carries. parseFromJson parses the text itself, so a caller passes the scanned string straight
 * in. It gets back either a filled object or a JSONException. The object has only getters
 * afterwards.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class as described by the text of its QR code (the code the class QR image holds).
 */
public class RegisterInfo extends BaseData {

    private static final long serialVersionUID = -3497862118693564760L;

    private String provinceName;
    private String cityName;
    private String districtName;
    private String schoolName;
    private String gradeName;
    private long gradeId;
    private String className;
    private long classId;

    /**
     * The QR text is a JSON object with "classId" and "gradeId" (required numbers), and
     * "className", "gradeName", "schoolName", "districtName", "cityName", "provinceName". Text
     * that is not such an object throws JSONException.
     */
    public static RegisterInfo parseFromJson(String text) throws JSONException {
        JSONObject jsonObj = new JSONObject(text);
        RegisterInfo info = new RegisterInfo();
        // getLong also accepts a numeric string such as "1203" and converts it, but it throws for
        // a missing key or for text that is not a number. classId is read first, so a QR text
        // lacking both ids reports classId.
        info.classId = jsonObj.getLong("classId");
        info.gradeId = jsonObj.getLong("gradeId");
        info.className = jsonObj.optString("className");
        info.gradeName = jsonObj.optString("gradeName");
        info.schoolName = jsonObj.optString("schoolName");
        info.districtName = jsonObj.optString("districtName");
        info.cityName = jsonObj.optString("cityName");
        info.provinceName = jsonObj.optString("provinceName");
        return info;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public long getGradeId() {
        return gradeId;
    }

    public String getClassName() {
        return className;
    }

    public long getClassId() {
        return classId;
    }
}
