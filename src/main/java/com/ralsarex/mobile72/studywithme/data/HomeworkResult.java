/*
 * Summary of submission counts for a piece of homework. parseJson reads it from a nested "result"
 * object, and toString prints the three values on one line.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeworkResult implements Serializable {

    private static final long serialVersionUID = 3444086676897054153L;

    private int commitNum;
    private int missNum;
    /**
     * Kept as the string the server sends; it is never parsed into a number.
     */
    private String averageTime;

    public int getCommitNum() {
        return commitNum;
    }

    public void setCommitNum(int commitNum) {
        this.commitNum = commitNum;
    }

    public int getMissNum() {
        return missNum;
    }

    public void setMissNum(int missNum) {
        this.missNum = missNum;
    }

    public String getAverageTime() {
        return averageTime;
    }

    public void setAverageTime(String averageTime) {
        this.averageTime = averageTime;
    }

    @Override
    public String toString() {
        return "missNum = " + missNum + " commitNum = " + commitNum + " averageTime = " + averageTime;
    }

    /**
     * Expects the values inside json.result, not at the top level of json.
     */
    public static HomeworkResult parseJson(JSONObject json) {
        HomeworkResult r = new HomeworkResult();
        JSONObject ro = json.optJSONObject("result");
        // With no "result" object, an empty one is used instead, so the result is still non-null:
        // commitNum 0, missNum 0, averageTime "".
        if (ro == null) ro = new JSONObject();
        r.setCommitNum(ro.optInt("commitNum"));
        r.setMissNum(ro.optInt("missNum"));
        r.setAverageTime(ro.optString("averageTime"));
        return r;
    }
}
