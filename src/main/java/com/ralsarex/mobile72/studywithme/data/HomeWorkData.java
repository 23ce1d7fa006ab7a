/*
 * Reads one homework list row from JSON with opt calls, so missing keys give 0 or an empty string.
 * Most fields are read-only; only readFlag and completed can change after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * One row of the homework list (an item of the homework list reply's "data"). messageType 1 is
 * an online question homework, 2 a text/picture/voice homework. readFlag 1 marks it unread.
 */
public class HomeWorkData extends BaseData {

    private static final long serialVersionUID = 6920845127066435098L;

    private long id;
    private int messageType;
    private String messageContent;
    private String subjectName;
    private String sendUserName;
    private long sendUserId;
    private String recvUserName;
    /**
     * Milliseconds.
     */
    private long recvTime;
    /**
     * Kept as the raw int from the server; 1 means unread.
     */
    private int readFlag;
    /**
     * Stored as a boolean, unlike readFlag, because parsing converts "isCompleted" on the way in.
     */
    private boolean completed;

    /**
     * Keys: "id", "messageType", "messageContent", "subjectName", "sendUserName", "sendUserId",
     * "recvUserName", "recvTime" (milliseconds), "readFlag", "isCompleted" (1 done).
     */
    public static HomeWorkData parseFromJson(JSONObject jsonObj) {
        HomeWorkData data = new HomeWorkData();
        data.id = jsonObj.optLong("id");
        data.messageType = jsonObj.optInt("messageType");
        data.messageContent = jsonObj.optString("messageContent");
        data.subjectName = jsonObj.optString("subjectName");
        data.sendUserName = jsonObj.optString("sendUserName");
        data.sendUserId = jsonObj.optLong("sendUserId");
        data.recvUserName = jsonObj.optString("recvUserName");
        data.recvTime = jsonObj.optLong("recvTime");
        data.readFlag = jsonObj.optInt("readFlag");
        // Only exactly 1 counts as completed: 0, 2 or a missing key all give false.
        data.completed = jsonObj.optInt("isCompleted") == 1;
        return data;
    }

    public long getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public String getRecvUserName() {
        return recvUserName;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public int getReadFlag() {
        return readFlag;
    }

    /**
     * readFlag and completed are the only fields that can change after parsing; the rest are set
     * once by parseFromJson.
     */
    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
