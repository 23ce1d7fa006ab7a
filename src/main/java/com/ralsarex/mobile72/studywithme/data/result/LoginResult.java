/*
 * Parses a login response into a LoginResult. The status code and message are always read, and the
 * "shouldAgree" value goes into a static field. On a 0 code, the token and user profile are read
 * from "body". Consts.SERER_Login_DES picks one of two branches: one passes the body, token and
 * several fields through Des3.decode, the other reads them as plain text. In both branches an
 * empty token ends parsing with JSONException, and the user id is static, so each parse overwrites
 * a value shared by all instances.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import android.text.TextUtils;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.activity.LoginActivity;
import com.ralsarex.mobile72.studywithme.utils.Des3;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends ContactResult {

    private static final long serialVersionUID = 8742746456674094170L;

    /**
     * Log tag taken from LoginActivity's simple name, so entries tagged with it appear under that
     * activity's name.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();

    private String accessToken;

    /**
     * Static, so setUserId and every successful parse write one value that getUserId on any
     * instance reads back.
     */
    private static long userId;

    private String loginName;

    private String realName;

    private String nickName;
    
    private long classId;

    // 口袋校园登陆相关参数
    private String xxtAccountName;
    private String xxtUserId;
    private String address;

    private int sex;
    private int role;

    /**
     * Public and static; it is set on every parse, with "" as default, whether or not the login
     * succeeded.
     */
    public static String shouldAgree;
    private String phoneNum;

    private int isFirstLogin;

    /**
     * ret and msg are read with optInt and optString, so missing keys give 0 and "" instead of
     * throwing. Combined with ContactResult's rule, a reply without "ret" therefore counts as
     * success.
     */
    public static LoginResult fromJsonObject(JSONObject object) throws JSONException {
        LoginResult result = new LoginResult();
        result.result = object.optInt("ret");
        result.summary = object.optString("msg");
        shouldAgree = object.optString("shouldAgree", "");
        if (result.isSucceed()) {
            if (Consts.SERER_Login_DES) {
                try {
                    // The body is itself an encoded string, and Des3.decode must turn it into the
                    // JSON text of the data object.
                    JSONObject data = new JSONObject(Des3.decode(object.getString("body")));

                    // The token is encoded separately inside the decoded body, so it is decoded a
                    // second time on its own.
                    result.accessToken = Des3.decode(data.optString("token"));
                    LogUtils.i("response token received");
                    if ("".equalsIgnoreCase(result.accessToken)) {
                        throw new JSONException("登录失败：token为空");
                    }
                    JSONObject user = data.optJSONObject("user");

                    userId = user.optLong("id");
                    String name1 = null;
                    // A non-empty "name1" wins and is decoded; otherwise "name" is decoded when
                    // present. A failed decode of name1 is only printed, which leaves realName
                    // null.
                    if (user.isNull("name1")) {

                    } else {
                        name1 = user.optString("name1");
                    }
                    if (TextUtils.isEmpty(name1)) {
                        if (!user.isNull("name")) {
                            result.realName = Des3.decode(user.optString("name"));    //用户姓名
                        }
                    } else {
                        try {
                            result.realName = Des3.decode(name1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.nickName = user.optString("nickName");

                    String account1 = null;
                    if (user.isNull("account1")) {
                    } else {
                        account1 = user.optString("account1");
                    }
                    // Same preference as for the name: a non-empty "account1" is decoded, else
                    // "account" when present.
                    if (TextUtils.isEmpty(account1)) {
                        if (!user.isNull("account")) {
                            result.loginName = Des3.decode(user.optString("account"));   //用户登录名
                        }
                    } else {
                        try {
                            result.loginName = Des3.decode(account1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String phone1 = null;
                    if (TextUtils.isEmpty(phone1)) {
                        // The phone number is stored as received, without decoding, unlike name
                        // and account.
                        if (!user.isNull("phone")) {
                            result.phoneNum = user.optString("phone");    //用户电话
                        }
                    }
                    result.sex = user.optInt("sex");
                    result.role = user.optInt("role");
                    result.xxtAccountName = user.optString("xxtAcount");    //口袋校园登陆用户名
                    result.address = user.optString("address");
                    // classid comes from the data object, not from the user object.
                    result.classId = data.optLong("classid");
                    result.xxtUserId = user.optString("xxtUserId");
                    // Here isFirstLogin is an encoded string in data that must decode to an
                    // integer. A NumberFormatException is turned into a JSONException.
                    try {
                        result.isFirstLogin = Integer.parseInt(Des3.decode(data
                                .optString("isFirstLogin")));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        throw new JSONException("解析错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    throw new JSONException("解析错误");
                }

            } else {

                // getString throws if "body" is absent; the body is a JSON string that is parsed a
                // second time.
                JSONObject data = new JSONObject(object.getString("body"));

                result.accessToken = data.optString("token");
                LogUtils.i("response token received");
                if ("".equalsIgnoreCase(result.accessToken)) {
                    throw new JSONException("登录失败：token为空");
                }
                JSONObject user = data.optJSONObject("user");

                userId = user.optLong("id");

                String name1 = null;
                if (user.isNull("name1")) {

                } else {
                    name1 = user.optString("name1");
                }
                // name and account are read as plain text in this branch, but a non-empty name1 or
                // account1 still goes through Des3.decode.
                if (TextUtils.isEmpty(name1)) {
                    if (!user.isNull("name")) {
                        result.realName = user.optString("name");    //用户姓名
                    }
                } else {
                    try {
                        result.realName = Des3.decode(name1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.nickName = user.optString("nickName");

                String account1 = null;
                if (user.isNull("account1")) {
                } else {
                    account1 = user.optString("account1");
                }
                if (TextUtils.isEmpty(account1)) {
                    if (!user.isNull("account")) {
                        result.loginName = user.optString("account");   //用户登录名
                    }
                } else {
                    try {
                        result.loginName = Des3.decode(account1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String phone1 = null;
                // Unlike the encoded branch, a non-empty "phone1" takes priority over "phone" and
                // is stored unchanged.
                if (user.isNull("phone1")) {
                } else {
                    phone1 = user.optString("phone1");
                }
                if (TextUtils.isEmpty(phone1)) {
                    if (!user.isNull("phone")) {
                        result.phoneNum = user.optString("phone"); //用户电话
                    }
                } else {
                    result.phoneNum = phone1;
                }

                result.sex = user.optInt("sex");
                result.role = user.optInt("role");
                result.xxtAccountName = user.optString("xxtAcount");    //口袋校园登录用户名
                result.address = user.optString("address");
                result.classId = data.optLong("classid");

                result.xxtUserId = user.optString("xxtUserId");
                // Read from the user object as a plain int here, while the encoded branch reads it
                // from data.
                result.isFirstLogin = user.optInt("isFirstLogin");
            }

        }

        return result;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Writes the static field, so the new id is seen through every LoginResult instance.
     */
    public void setUserId(long userId) {
        LoginResult.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getXxtAccountName() {
        return xxtAccountName;
    }

    public void setXxtAccountName(String xxtAccountName) {
        this.xxtAccountName = xxtAccountName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getClassId(){
    	return classId;
    }
    
    public void setClassId(long classId){
    	this.classId = classId;
    }

    public int getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(int isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getXxtUserId() {
        return xxtUserId;
    }

    public void setXxtUserId(String xxtUserId) {
        this.xxtUserId = xxtUserId;
    }

}
