/*
 * Reads a person's card from a JSON object into fields that stay fixed afterwards, except the
 * friend flag. parseFromJson creates an empty instance and hands it to fill, which copies every
 * key. fill is protected and static, so a subclass can run the same copy on its own instance
 * before reading its extra keys. Missing string keys become empty strings and missing numbers
 * become 0.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A person's card: the personal info reply, or one user of the contact search.
 */
public class PersonInfo extends BaseData {

    private static final long serialVersionUID = 3907455926001694527L;

    private long id;
    private String name;
    private String nickName;
    private String account;
    private String area;
    private String school;
    /**
     * The text of the latest talk.
     */
    private String mood;
    private int role;
    private String head70;
    private String qrCodeUrl;
    /**
     * 0 not a friend, 1 friend.
     */
    private int isFriend;
    /**
     * Picture URLs of the latest dynamics.
     */
    private List<String> myDynamicList;

    /**
     * Keys: "id", "name", "nickName", "account", "areaName", "schoolName", "mood", "role",
     * "head70", "qrCodeUrl", "isFriend", and "dynamicPics" (an array of picture URLs).
     */
    public static PersonInfo parseFromJson(JSONObject jsonObj) {
        PersonInfo info = new PersonInfo();
        fill(info, jsonObj);
        return info;
    }

    /**
     * Every field is overwritten, so calling fill twice on one object keeps only the second
     * object's values; the JSON keys areaName and schoolName land in area and school.
     */
    protected static void fill(PersonInfo info, JSONObject jsonObj) {
        info.id = jsonObj.optLong("id");
        info.name = jsonObj.optString("name");
        info.nickName = jsonObj.optString("nickName");
        info.account = jsonObj.optString("account");
        info.area = jsonObj.optString("areaName");
        info.school = jsonObj.optString("schoolName");
        info.mood = jsonObj.optString("mood");
        info.role = jsonObj.optInt("role");
        info.head70 = jsonObj.optString("head70");
        info.qrCodeUrl = jsonObj.optString("qrCodeUrl");
        info.isFriend = jsonObj.optInt("isFriend");
        // A fresh list is made on every fill, so the dynamics list is empty rather than null when
        // "dynamicPics" is absent or not an array.
        info.myDynamicList = new ArrayList<String>();
        JSONArray pics = jsonObj.optJSONArray("dynamicPics");
        if (pics != null) {
            for (int i = 0; i < pics.length(); i++) {
                // optString turns each element into text, and the list keeps the array's order and
                // length.
                info.myDynamicList.add(pics.optString(i));
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccount() {
        return account;
    }

    public String getArea() {
        return area;
    }

    public String getSchool() {
        return school;
    }

    public String getMood() {
        return mood;
    }

    public int getRole() {
        return role;
    }

    public String getHead70() {
        return head70;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public int getIsFriend() {
        return isFriend;
    }

    /**
     * This is the only setter, so after parsing only the friend flag can change, for example from
     * 0 to 1.
     */
    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public List<String> getMyDynamicList() {
        return myDynamicList;
    }
}
