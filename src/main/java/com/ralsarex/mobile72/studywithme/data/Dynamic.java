/*
 * Holds one feed entry ("dynamic") on top of the fields DynamicBase carries, plus an optional
 * nested reply entry, a praise flag, share details and a comment list. Two static factories build
 * it from a JSONObject. Each first lets the inherited parse fill the base fields, then reads the
 * reply, the flags and the comments. parsePersonalFromJson and parseClassFromJson differ in two
 * ways: the key they read the praise flag from, and the personal one also fills the four share
 * fields. Class-related fields and replyContent are filled by neither factory, only through their
 * setters.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dynamic extends DynamicBase {

    private static final long serialVersionUID = -6587238035953117569L;

    /**
     * The parsers read this and dynamicType with optInt, so the value is an int widened to long,
     * while dynamicTypeId is read with optLong.
     */
    private long            dynamicOptType;
    private long            userId;
    private long            dynamicType;
    private long            dynamicTypeId;

    /**
     * 被回复的动态的相关信息
     */
    private String          replyContent;
    
    /**
     * Stays null when the JSON has no "reply_dynamic" object.
     */
    private DynamicBase     replyDynamic;
    /**
     * True only when the parsed praise flag equals exactly 1; a missing key reads as 0 and gives
     * false.
     */
    private boolean         up;

    /**
     * Null when the JSON lacks "commentlist", an empty list when the array is empty, otherwise one
     * entry per element in array order.
     */
    private List<DynamicComment> dynamicComments;
    /**
     * Neither parser sets this or classId, so after parsing both hold 0 until a caller sets them.
     */
    private int isClassDynamic;
    /**
     * 班级的号码
     */
    private long classId;
    
    /**
     * Only parsePersonalFromJson fills these four; after parseClassFromJson they stay null.
     */
    private String shareTitle;
    private String shareSubTitle;
    private String sharePicUrl;
    private String shareDes;
    
    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSubTitle() {
        return shareSubTitle;
    }

    public void setShareSubTitle(String shareSubTitle) {
        this.shareSubTitle = shareSubTitle;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public int getIsClassDynamic() {
        return isClassDynamic;
    }

    public void setIsClassDynamic(int isClassDynamic) {
        this.isClassDynamic = isClassDynamic;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getDynamicOptType() {
        return dynamicOptType;
    }

    public void setDynamicOptType(long dynamicOptType) {
        this.dynamicOptType = dynamicOptType;
    }

    public long getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(long dynamicType) {
        this.dynamicType = dynamicType;
    }

    public long getDynamicTypeId() {
        return dynamicTypeId;
    }

    public void setDynamicTypeId(long dynamicTypeId) {
        this.dynamicTypeId = dynamicTypeId;
    }

    public DynamicBase getReplyDynamic() {
        return replyDynamic;
    }

    public void setReplyDynamic(DynamicBase replyDynamic) {
        this.replyDynamic = replyDynamic;
    }
    
    /**
     * Reads the praise flag from "isPraise" and, unlike parseClassFromJson, also fills the share
     * fields.
     */
    public static Dynamic parsePersonalFromJson(JSONObject jsonObj) {
        Dynamic data = new Dynamic();
        // Base fields must be filled first; everything below only adds to or overrides them.
        parse(data, jsonObj);
        JSONObject o = jsonObj.optJSONObject("reply_dynamic");
        if (o != null) {
            data.replyDynamic = new DynamicBase();
            // A failure inside the nested parse is printed and swallowed. The reply object is
            // still kept with whatever fields were set before the failure, and its content is
            // still set below.
            try {
                parse(data.replyDynamic, o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply's content comes from the outer object's "reply_content", not from the
            // nested object, and replaces any content the nested parse set.
            data.replyDynamic.setContent(jsonObj.optString("reply_content"));
        }
        data.setUp(jsonObj.optInt("isPraise") == 1);
        data.setDynamicOptType(jsonObj.optInt("dynamic_opt_type"));
        data.setDynamicType(jsonObj.optInt("dynamic_type"));
        data.setDynamicTypeId(jsonObj.optLong("dynamic_type_id"));
        data.setShareTitle(jsonObj.optString("share_title"));
        data.setShareSubTitle(jsonObj.optString("share_sub_title"));
        data.setSharePicUrl(jsonObj.optString("share_pic_url"));
        // shareDes copies the outer object's "content" value; a missing key gives an empty string.
        data.setShareDes(jsonObj.optString("content"));
        JSONArray array = jsonObj.optJSONArray("commentlist");
        if(array != null ){
            List<DynamicComment> list = new ArrayList<DynamicComment>();
            // optJSONObject yields null for an element that is not an object, and that null is
            // handed straight to DynamicComment.parseFromJson.
            for(int i = 0; i < array.length(); i++){
                list.add( DynamicComment.parseFromJson(array.optJSONObject(i)));
            }
            data.setDynamicComments(list);
        }
        return data;
    }
    
    /**
     * Same steps as parsePersonalFromJson, except that the praise flag comes from "is_praise" and
     * the share fields are skipped.
     */
    public static Dynamic parseClassFromJson(JSONObject jsonObj) {
        Dynamic data = new Dynamic();
        parse(data, jsonObj);
        JSONObject o = jsonObj.optJSONObject("reply_dynamic");
        if (o != null) {
            data.replyDynamic = new DynamicBase();
            try {
                parse(data.replyDynamic, o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.replyDynamic.setContent(jsonObj.optString("reply_content"));
        }
        data.setUp(jsonObj.optInt("is_praise") == 1);
        data.setDynamicOptType(jsonObj.optInt("dynamic_opt_type"));
        data.setDynamicType(jsonObj.optInt("dynamic_type"));
        data.setDynamicTypeId(jsonObj.optLong("dynamic_type_id"));
        JSONArray array = jsonObj.optJSONArray("commentlist");
        if(array != null ){
            List<DynamicComment> list = new ArrayList<DynamicComment>();
            for(int i = 0; i < array.length(); i++){
                list.add( DynamicComment.parseFromJson(array.optJSONObject(i)));
            }
            data.setDynamicComments(list);
        }
        return data;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public List<DynamicComment> getDynamicComments() {
        return dynamicComments;
    }

    public void setDynamicComments(List<DynamicComment> dynamicComments) {
        this.dynamicComments = dynamicComments;
    }
}
