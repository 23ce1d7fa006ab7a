/*
 * Holds the id and name of one resource package parsed from a JSON object; both values are fixed
 * once parseFromJson returns.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A resource package linked from a study resource.
 */
public class ResPackage extends BaseData {

    private static final long serialVersionUID = 4672106195226914837L;

    private long packageid;
    private String packagename;

    /**
     * Keys: "packageid", "packagename".
     */
    public static ResPackage parseFromJson(JSONObject jsonObj) {
        ResPackage pack = new ResPackage();
        // A missing or non-numeric "packageid" reads as 0, and a missing "packagename" as an empty
        // string.
        pack.packageid = jsonObj.optLong("packageid");
        pack.packagename = jsonObj.optString("packagename");
        return pack;
    }

    public long getPackageid() {
        return packageid;
    }

    public String getPackagename() {
        return packagename;
    }
}
