/*
 * Holds one contact in several shapes: class work contacts, chat friends through the
 * ClazzChatContact subclass, and address book entries, each with its own JSON and cursor reader.
 * The JSON readers share fillFromJson, which computes sortKey and categoryLabel from the pinyin of
 * the shown name. The cursor readers take both values from stored columns instead. Fields are
 * protected so the subclass can fill them directly.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.text.TextUtils;

import com.ralsarex.mobile72.studywithme.utils.CursorHelper;
import com.ralsarex.mobile72.studywithme.utils.PinYinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One member of a contact group (class work contacts and the address book). sortKey and
 * categoryLabel come from the pinyin of the shown name (real name, else nickname). The getters
 * of the columns AccountDB binds with bindString never return null.
 */
public class ClazzWorkContact extends BaseData {

    private static final long serialVersionUID = -2306623447395286145L;

    protected long userid;
    protected String accountName;
    protected String realName;
    protected String nickName;
    /**
     * 1 teacher, 2 student, 3 parent.
     */
    protected int role;
    /**
     * 0 not a friend, 1 friend, 2 request pending.
     */
    protected int isFriend;
    /**
     * 0 unknown, 1 male, 2 female.
     */
    protected int sex;
    /**
     * Set only by the address book readers; it stays null for other contacts.
     */
    protected String schoolName;
    protected String phoneNum;
    protected String sortKey;
    protected String categoryLabel;

    public ClazzWorkContact() {
    }

    /**
     * Keys: "id", "account", "name", "nickName", "role", "sex", "isFriend".
     */
    public static ClazzWorkContact fromJsonObject(JSONObject json) throws JSONException {
        ClazzWorkContact contact = new ClazzWorkContact();
        fillFromJson(contact, json);
        return contact;
    }

    /**
     * The address book form of a member: the keys of fromJsonObject plus "schoolName" and
     * "phone".
     */
    public static ClazzWorkContact addressFromJsonObject(JSONObject json) {
        ClazzWorkContact contact = new ClazzWorkContact();
        fillFromJson(contact, json);
        contact.schoolName = json.optString("schoolName");
        // isNull is true both for a missing key and for a JSON null, so either case leaves
        // phoneNum null.
        contact.phoneNum = json.isNull("phone") ? null : json.optString("phone");
        return contact;
    }

    /**
     * Shared by both JSON readers and by the subclass. initSortKey must run last because the key
     * depends on realName and nickName, which are set above.
     */
    protected static void fillFromJson(ClazzWorkContact contact, JSONObject json) {
        contact.userid = json.optLong("id");
        contact.accountName = json.optString("account");
        contact.realName = json.optString("name");
        contact.nickName = json.optString("nickName");
        contact.role = json.optInt("role");
        contact.sex = json.optInt("sex");
        // A missing "isFriend" gives 0 here; ClazzChatContact replaces that default.
        contact.isFriend = json.optInt("isFriend");
        contact.initSortKey();
    }

    protected void initSortKey() {
        // Example: realName empty and nickName "Tom" sorts by "Tom"; a null name is passed on as
        // an empty string, so PinYinUtils never gets null.
        String name = TextUtils.isEmpty(realName) ? nickName : realName;
        sortKey = PinYinUtils.initSortKey(name == null ? "" : name);
        categoryLabel = PinYinUtils.getCategoryLabel(sortKey);
    }

    /**
     * A row of the clazzwork_contact table.
     */
    public static ClazzWorkContact fromCursorHelper(CursorHelper helper) {
        // sex, schoolName and phoneNum are not read from this table, so they keep 0 and null.
        ClazzWorkContact contact = new ClazzWorkContact();
        contact.accountName = helper.getString("account_name");
        contact.userid = helper.getLong("id");
        contact.realName = helper.getString("real_name");
        contact.nickName = helper.getString("nick_name");
        contact.role = helper.getInt("role");
        contact.isFriend = helper.getInt("isFriend");
        contact.sortKey = helper.getString("sort_key");
        contact.categoryLabel = helper.getString("category_label");
        return contact;
    }

    /**
     * A row of the addressbookcontact table.
     */
    public static ClazzWorkContact addressFromCursorHelper(CursorHelper helper) {
        // accountName and isFriend are not read here, so getAccountName gives an empty string and
        // isFriend stays 0. The column names "name" and "nickname" differ from those of the
        // clazzwork table.
        ClazzWorkContact contact = new ClazzWorkContact();
        contact.userid = helper.getLong("id");
        contact.realName = helper.getString("name");
        contact.nickName = helper.getString("nickname");
        contact.role = helper.getInt("role");
        contact.sex = helper.getInt("sex");
        contact.schoolName = helper.getString("schoolName");
        contact.phoneNum = helper.getString("phoneNum");
        contact.sortKey = helper.getString("sort_key");
        contact.categoryLabel = helper.getString("category_label");
        return contact;
    }

    /**
     * Used by the text getters except getSchoolName and getPhoneNum, which return the raw values
     * and can be null.
     */
    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getAccountName() {
        return notNull(accountName);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getRealName() {
        return notNull(realName);
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return notNull(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getSex() {
        return sex;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * null when the contact has no phone number.
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSortKey() {
        // The cursor readers can leave sortKey null when the column is null; this getter hands out
        // an empty string instead, so comparisons always get a string.
        return notNull(sortKey);
    }

    public String getCategoryLabel() {
        return notNull(categoryLabel);
    }
}
