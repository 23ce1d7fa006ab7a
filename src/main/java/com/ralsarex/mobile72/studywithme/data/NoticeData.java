/*
 * Holds one notice with sender, receiver, text and a read flag, and is Serializable. parseFromJson
 * fills only the id, receive time, user fields, text and readFlag; picUrls, voiceUrl, voicenum,
 * classroomIds and caogao are set only through their setters, so a freshly parsed notice has them
 * null or false.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class NoticeData implements Serializable {

	private static final long serialVersionUID = 2411577551569812516L;

	private long id;
	private String recvTime;
	private String sendUserId;
	private String sendUserName;
	private String recvUserName;
	private String messageContent;
	private String picUrls;
	private String voiceUrl;
	private String voicenum;
	
	private String classroomIds;
	
	public String getClassroomIds() {
		return classroomIds;
	}

	public void setClassroomIds(String classroomIds) {
		this.classroomIds = classroomIds;
	}

	/**
	 * Starts false, and parseFromJson does not touch it.
	 */
	private boolean caogao = false;

	/**
	 * parseFromJson stores 0 when readFlag is absent or not a number.
	 */
	private int readFlag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRecvTime() {
		return recvTime;
	}

	public void setRecvTime(String recvTime) {
		this.recvTime = recvTime;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getRecvUserName() {
		return recvUserName;
	}

	public void setRecvUserName(String recvUserName) {
		this.recvUserName = recvUserName;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	/**
	 * Static accessor for the serialization constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isCaogao() {
		return caogao;
	}

	public void setCaogao(boolean caogao) {
		this.caogao = caogao;
	}

	public String getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(String picurls) {
		this.picUrls = picurls;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceurl) {
		this.voiceUrl = voiceurl;
	}

	public String getVoicenum() {
		return voicenum;
	}

	public void setVoicenum(String voicenum) {
		this.voicenum = voicenum;
	}

	/**
	 * Missing keys give 0 for id, empty strings for the text fields and 0 for readFlag.
	 */
	public static NoticeData parseFromJson(JSONObject jsonObj) {
		NoticeData noticeData = new NoticeData();
		noticeData.setId(jsonObj.optLong("id"));
		noticeData.setRecvTime(jsonObj.optString("recvTime"));
		noticeData.setSendUserId(jsonObj.optString("sendUserId"));
		noticeData.setSendUserName(jsonObj.optString("sendUserName"));
		noticeData.setRecvUserName(jsonObj.optString("recvUserName"));
		noticeData.setMessageContent(jsonObj.optString("messageContent"));
		noticeData.setReadFlag(jsonObj.optInt("readFlag", 0));
		return noticeData;
	}
}
