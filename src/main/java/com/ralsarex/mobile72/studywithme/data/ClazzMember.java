/*
 * Holds one class member parsed from JSON: user id, user name, three head fields (head20, head70,
 * head100), a role code and a friendship status code.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 班级成员信息
 * 
 *
 */
public class ClazzMember implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5980990063589585443L;
	private String userId; //班级成员ID
	private String head20;
	private String head70;
	private String head100;
	private String userName;
	private int role; // 0老师， 1学生， 2家长
	private int isFriend; // 0非好友，1好友，2申请中，3拒绝，4邀请通过需要添加好友，5已删除
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getHead20() {
		return head20;
	}
	public void setHead20(String head20) {
		this.head20 = head20;
	}
	public String getHead70() {
		return head70;
	}
	public void setHead70(String head70) {
		this.head70 = head70;
	}
	public String getHead100() {
		return head100;
	}
	public void setHead100(String head100) {
		this.head100 = head100;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	
	/**
     * 解析班级成员对应的实体类
     * 
     * @param jsonObj
     * @return
     */
    public static ClazzMember parseFromJson(JSONObject jsonObj) {
    	
    	ClazzMember mem = new ClazzMember();
    	// optString gives "" for a missing key and optInt gives 0. So a member without role or
    	// isFriend reads, per the field comments, as a teacher who is not a friend. optInt also
    	// accepts numeric strings, turning "2" into 2.
    	mem.setUserId(jsonObj.optString("userId"));
    	mem.setHead20(jsonObj.optString("head20"));
    	mem.setHead70(jsonObj.optString("head70"));
    	mem.setHead100(jsonObj.optString("head100"));
    	mem.setUserName(jsonObj.optString("userName"));
    	mem.setRole(jsonObj.optInt("role"));
    	mem.setIsFriend(jsonObj.optInt("isFriend"));
    	
        return mem;
    }
	
}
