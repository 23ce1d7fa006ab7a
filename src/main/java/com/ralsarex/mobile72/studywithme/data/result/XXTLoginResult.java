/*
 * Parses the school login reply into a LoginResult. The shared user fields go through the
 * inherited setters, and the location fields go into this class's own fields. The "ret" code
 * decides how much is read: any code other than 0 or -4 leaves only the code and the message, with
 * user, token and location at their defaults.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the school (XXT) login: a LoginResult that also carries the province and city of
 * the user. ret 0 is a login with a class, -4 a login without one; both carry the user.
 */
public class XXTLoginResult extends LoginResult {

    private static final long serialVersionUID = -2131557932619433150L;

    private long provinceCode;
    private String provinceName;
    private long cityCode;
    private String cityName;

    /**
     * Keys: "ret", "msg" and, for ret 0 or -4, "body" with "token", "classid" and "user"
     * ({"id", "account", "name", "nickName", "phone", "sex", "role", "address", "xxtAcount",
     * "xxtUserId", "provinceCode", "provinceName", "cityCode", "cityName"}). A reply without
     * "ret", or a logged-in reply without "body" or "user", throws JSONException.
     */
    public static XXTLoginResult fromJsonObject(JSONObject object) throws JSONException {
        XXTLoginResult result = new XXTLoginResult();
        result.result = object.getInt("ret");
        result.summary = object.optString("msg");
        // For example, {"ret":-2,"msg":"..."} yields result -2 with no body read. A ret of -4
        // reads body and user exactly like 0, so a caller tells the two apart only by the code.
        if (result.result == 0 || result.result == -4) {
            JSONObject data = object.getJSONObject("body");
            JSONObject user = data.getJSONObject("user");
            result.setAccessToken(data.optString("token"));
            // optLong gives 0 when "classid" is missing or not numeric; the user fields below
            // likewise default to 0 or an empty string.
            result.setClassId(data.optLong("classid"));
            result.setUserId(user.optLong("id"));
            result.setLoginName(user.optString("account"));
            result.setRealName(user.optString("name"));
            result.setNickName(user.optString("nickName"));
            result.setPhoneNum(user.optString("phone"));
            result.setSex(user.optInt("sex"));
            result.setRole(user.optInt("role"));
            result.setAddress(user.optString("address"));
            result.setXxtAccountName(user.optString("xxtAcount"));
            result.setXxtUserId(user.optString("xxtUserId"));
            // The province and city codes are read as longs and their names as text, so a code
            // sent as a numeric string still converts.
            result.provinceCode = user.optLong("provinceCode");
            result.provinceName = user.optString("provinceName");
            result.cityCode = user.optLong("cityCode");
            result.cityName = user.optString("cityName");
        }
        return result;
    }

    /**
     * The "ret" code.
     */
    public int getResult() {
        return result;
    }

    public long getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public long getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}
