/*
 * Extends User with the details of a pending friend or group invitation: invite id, friendship
 * status, request type, group id and name, and the verification message. parseFromJson fills the
 * inherited avatar, id, name and type plus these fields. The value of "ispersonal" decides whether
 * it is read as a personal or a group request.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

public class RawFriend extends User {
	/**
	 * parseFromJson only ever assigns NON_FRIEND_SHIP or IS_FRIEND; DEALING_FRIEND_SHIP can arrive
	 * only through setStatus.
	 */
	public static final int
									NON_FRIEND_SHIP = 0,
									// 好友关系处理中
									DEALING_FRIEND_SHIP = 1,
									IS_FRIEND = 2;

	private static final long serialVersionUID = -7295862433333747881L;
	private int status = NON_FRIEND_SHIP;
	// 好友邀请id
	private long inviteId;
	// 群组id
	private long groupId;
	// 群组名称
	private String groupName;
	// 请求类型
	private RequestType requestType;
	// 验证消息
	private String leavemsg;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public long getInviteId() {
		return inviteId;
	}
	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}
	public long getGroupId() {
		return groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public RequestType getRequestType() {
		return requestType;
	}
	public String getLeavemsg() {
		return leavemsg;
	}

	public static RawFriend parseFromJson(JSONObject jsonObject) {
		RawFriend friend = new RawFriend();
		friend.setStatus(NON_FRIEND_SHIP);
		friend.setInviteId(jsonObject.optLong("inviteid"));
		friend.setAvatarUrl(jsonObject.optString("profile_url"));
		friend.leavemsg = jsonObject.optString("leavemsg");
		// optInt returns 0 when "ispersonal" is missing, so an object without it is parsed as a
		// group request.
		int isPersonal = jsonObject.optInt("ispersonal");
		
		// Only "isadd" equal to 1 gives IS_FRIEND; any other value, or a missing key, gives
		// NON_FRIEND_SHIP.
		friend.setStatus(jsonObject.optInt("isadd") == 1 ? IS_FRIEND : NON_FRIEND_SHIP);
		friend.setSex("");
		// Values other than 0 and 1 match no case, so requestType stays null and the sender id and
		// name are never set.
		switch (isPersonal) {
		case 0:
			friend.requestType = RequestType.GROUP;
			friend.setId(jsonObject.optLong("senderid"));
			friend.setName(jsonObject.optString("sendername"));
			// In a group request the group's id and name come from the unprefixed "id" and "name"
			// keys, while the person who sent the request comes from "senderid" and "sendername".
			friend.groupId = jsonObject.optLong("id");
			friend.groupName = jsonObject.optString("name");
			break;
		case 1:
			friend.requestType = RequestType.PERSONAL;
			friend.setId(jsonObject.optLong("senderid"));
			friend.setName(jsonObject.optString("sendername"));
			// 发送人的类别
			friend.setType(jsonObject.optInt("senderrole"));
			break;
		}
		return friend;
	}
	
	public enum RequestType {
		PERSONAL, GROUP
	}
}
