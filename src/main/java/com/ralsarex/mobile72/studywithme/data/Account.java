/*
 * Holds the logged-in user's login data, profile, default class, class list and region as one
 * serializable object built from an account table row. fromCursor reads each column through
 * getString and getLong, which tolerate columns the cursor lacks and give null or 0 for them. The
 * class list is stored as a serialized blob and is decoded separately. The other fields are plain
 * getters and setters with no checks.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.database.Cursor;

import com.ralsarex.lib.util.SerializableUtils;
import com.ralsarex.mobile72.studywithme.datasource.AccountDB.AccountTable;

/**
 * The logged-in user as kept in the account table (AccountDB.AccountTable). userType is 1 teacher,
 * 2 student, 3 parent; a provinceType above 0 marks a school (XXT) login.
 */
public class Account extends BaseData {

    private static final long serialVersionUID = 2871047195338162412L;

    private String loginName;
    private String loginPassword;
    private String token;
    private long userId;
    private String realName;
    private String nickname;
    private String phone;
    private int sex;
    private String address;
    private String xxt_account;
    /**
     * Kept as an int, not a boolean, matching the integer column it is read from.
     */
    private int rememberPassword;
    /**
     * 0 when the row has no value, since getLong maps a missing or null column to 0.
     */
    private long defaultClassId;
    private String defaultClassName;
    /**
     * null when the column is missing or null, or does not decode to a Clazz[].
     */
    private Clazz[] classes;
    private int userType;
    /**
     * 0 for a missing or null column, which by the class rule means no school login.
     */
    private long provinceType;
    private long provinceCode;
    private String provinceName;
    private long cityCode;
    private String cityName;
    private String imToken;
    private String xxtUserId;

    /**
     * Reads one row of the account table at the cursor's current position. Columns the cursor
     * lacks keep their defaults. The classes blob is the serialized Clazz[] AccountDB writes.
     */
    public static Account fromCursor(Cursor c) {
        // Starts from a fresh Account, so every column that is not found keeps the field default:
        // null for text, 0 for numbers.
        Account account = new Account();
        account.loginName = getString(c, AccountTable.LOGINNAME);
        account.loginPassword = getString(c, AccountTable.PASSWORD);
        account.token = getString(c, AccountTable.TOKEN);
        account.userId = getLong(c, AccountTable.USERID);
        account.realName = getString(c, AccountTable.NAME);
        account.nickname = getString(c, AccountTable.NICKNAME);
        account.phone = getString(c, AccountTable.PHONE);
        // The int fields reuse getLong and cast down, so a missing or null column reads as 0 for
        // them too.
        account.sex = (int) getLong(c, AccountTable.SEX);
        account.address = getString(c, AccountTable.ADDRESS);
        account.xxt_account = getString(c, AccountTable.XXTACCOUNT);
        account.rememberPassword = (int) getLong(c, AccountTable.REMEMBERPASSWORD);
        account.defaultClassId = getLong(c, AccountTable.DEFAULTCLASSID);
        account.defaultClassName = getString(c, AccountTable.DEFAULTCLASSNAME);
        account.userType = (int) getLong(c, AccountTable.USERTYPE);
        account.provinceType = getLong(c, AccountTable.PROVINCETYPE);
        account.provinceCode = getLong(c, AccountTable.PROVINCECODE);
        account.provinceName = getString(c, AccountTable.PROVINCENAME);
        account.cityCode = getLong(c, AccountTable.CITYCODE);
        account.cityName = getString(c, AccountTable.CITYNAME);
        account.imToken = getString(c, AccountTable.IMTOKEN);
        account.xxtUserId = getString(c, AccountTable.XXTUSERID);
        // The class list is not a plain column: it is a serialized object read as bytes and
        // restored with SerializableUtils.formBytes.
        int index = c.getColumnIndex(AccountTable.CLASSES);
        if (index >= 0 && !c.isNull(index)) {
            Object obj = SerializableUtils.formBytes(c.getBlob(index));
            // Any other decoded type, or a null result, leaves classes null instead of causing a
            // ClassCastException.
            if (obj instanceof Clazz[]) {
                account.classes = (Clazz[]) obj;
            }
        }
        return account;
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the cursor lacks; that case returns null instead of
        // letting getString fail.
        return index < 0 ? null : c.getString(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column and an SQL NULL both give 0, so callers cannot tell an absent value
        // from a stored 0. Example: a cursor that selected only the login name and token gives
        // userId 0, userType 0 and classes null.
        if (index < 0 || c.isNull(index)) {
            return 0;
        }
        return c.getLong(index);
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getXxt_account() {
        return xxt_account;
    }

    public void setXxt_account(String xxt_account) {
        this.xxt_account = xxt_account;
    }

    public int getRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(int rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public long getDefaultClassId() {
        return defaultClassId;
    }

    public void setDefaultClassId(long defaultClassId) {
        this.defaultClassId = defaultClassId;
    }

    public String getDefaultClassName() {
        return defaultClassName;
    }

    public void setDefaultClassName(String defaultClassName) {
        this.defaultClassName = defaultClassName;
    }

    /**
     * null when no class list was decoded. The array is handed out as held, so changing its
     * elements changes this account.
     */
    public Clazz[] getClasses() {
        return classes;
    }

    public void setClasses(Clazz[] classes) {
        this.classes = classes;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getProvinceType() {
        return provinceType;
    }

    public void setProvinceType(long provinceType) {
        this.provinceType = provinceType;
    }

    public long getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(long provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityCode() {
        return cityCode;
    }

    public void setCityCode(long cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getImToken() {
        return imToken;
    }

    public String getXxtUserId() {
        return xxtUserId;
    }

    public void setXxtUserId(String xxtUserId) {
        this.xxtUserId = xxtUserId;
    }

    @Override
    public String toString() {
        // Leaves out loginPassword, token and imToken, and prints only the names, ids and type
        // fields.
        return "Account [loginName=" + loginName + ", userId=" + userId + ", realName=" + realName
                + ", nickname=" + nickname + ", userType=" + userType + ", provinceType="
                + provinceType + ", defaultClassId=" + defaultClassId + "]";
    }
}
