/*
 * Base response type holding an integer status code, a message summary and an optional extras
 * string. Its static factories each read a different set of keys from a server JSON object. Every
 * factory uses the throwing getters, so a missing key ends in JSONException. isSucceed treats code
 * 1 as success; ContactResult overrides that with 0.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import com.ralsarex.mobile72.studywithme.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends BaseData {

    private static final long serialVersionUID = 6422018670261840967L;

    /**
     * Filled from "ret" by every factory and tested by isSucceed.
     */
    protected int result;

    protected String summary;

    // Any extras you want to transfer between server and client
    protected String extras;

    /**
     * Reads only "ret", leaving summary and extras null, the same as fromSimpleJsonObject.
     */
    public static Result fromJsonObject_sq(JSONObject object)
            throws JSONException {
        Result result = new Result();
        result.result = object.getInt("ret");
        return result;
    }

    public static Result fromJsonObject(JSONObject object)
            throws JSONException {
        Result result = new Result();
        result.result = object.getInt("ret");
        result.summary = object.getString("msg");
        return result;
    }

    /**
     * extras holds the "picname" value of an image-upload reply.
     */
    public static Result fromUploadImageJsonObject(JSONObject object)
            throws JSONException {
        Result result = new Result();
        result.result = object.getInt("ret");
        result.summary = object.getString("msg");
        result.extras = object.getString("picname");
        return result;
    }

    /**
     * Reads the same keys as fromJsonObject; extras stays null.
     */
    public static Result fromUploadImageJsonForXXTObject(JSONObject object)
            throws JSONException {
        Result result = new Result();
        result.result = object.getInt("ret");
        result.summary = object.getString("msg");
        return result;
    }

    /**
     * Here extras holds the "description" value instead of a picture name.
     */
    public static Result fromSQUploadJsonObject(JSONObject object)
            throws JSONException {
        Result result = new Result();
        result.result = object.getInt("ret");
        result.summary = object.getString("msg");
        result.extras = object.getString("description");
        return result;
    }

    public static Result fromSimpleJsonObject(JSONObject object)
            throws JSONException {
        Result result = new Result();
        result.result = object.getInt("ret");
        return result;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * Only exactly 1 counts, so for example 0 or -1 give false.
     */
    public boolean isSucceed() {
        return result == 1;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
