/*
 * Models one chat message and converts it between three forms: a server JSON object via
 * parseFromJson, a database row via parseFromCursor, and ContentValues for writing a row via
 * parseFromObj. The JSON path passes recipient group ids and names through sortIdAndName, so
 * recipient lists that differ only in the order of their id and name pairs end up as the same two
 * strings. The ContentValues and cursor methods use the same column names, so a renamed column
 * must change in both. isValid decides whether a message holds enough data to keep.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageItem {

	/**
	 * Values for msg_type; parseFromJson copies msg_type from JSON without checking it, so other
	 * numbers can be stored too.
	 */
	public static final int MSG_TYPE_TEXT = 1;
	public static final int MSG_TYPE_IMG = 2;
	public static final int MSG_TYPE_VOICE = 3;
	public static final int MSG_TYPE_FILE = 4;

	/**
	 * Values for sendStatus; parseFromJson always sets MSG_STATUS_SUCCESS, and the other two are
	 * set only through setSendStatus.
	 */
	public static final int MSG_STATUS_SUCCESS = 1;
	public static final int MSG_STATUS_ING = 2;
	public static final int MSG_STATUS_FAIL = 3;

	/* 消息记录的ID */
	private long record_id;

	/* 是否已读 */
	private int unread;
	/* 是否接收到的消息 */
	private int receive;
	/* 消息发送状态 */
	private int sendStatus;

	/**
	 * Sender; isValid requires a non-empty from_id, while from_name is never checked.
	 */
	private String from_id;
	private String from_name;
	/* 接收人的组ｉｄｓ */
	private String group_ids;
	/* 接收人的组名 */
	private String group_names;
	/* 消息类型1=文字 2=图片 3＝语音 4=其他文件类型 */
	private int msg_type;
	/* 消息内容 */
	private String msg_text;
	/* 附件信息 */
	private String att_url;
	/**
	 * Together with att_url these describe the attachment; isValid requires all three, with
	 * att_length above zero, but only when msg_text is empty.
	 */
	private String att_name;
	private long att_length;
	/**
	 * 发送消息的时间戳
	 */
	private long time_stamp;

	/**
	 * Header fields are checked first, then any non-empty text is enough, otherwise a complete
	 * attachment is required. Example: time_stamp 0, which parseFromJson produces when the key is
	 * missing, gives false whatever the content; an image message with empty text, att_url and
	 * att_name set but att_length 0 also gives false.
	 */
	public Boolean isValid() {
		if (time_stamp <= 0 || TextUtils.isEmpty(from_id)
				|| TextUtils.isEmpty(group_ids) || TextUtils.isEmpty(group_names) ) {
			return false;
		}
		if (!TextUtils.isEmpty(msg_text)) {
			return true;
		}
		if(TextUtils.isEmpty(att_url) || TextUtils.isEmpty(att_name) || att_length <=0){
			return false;
		}
		return true;
	}

	public long getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(long time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getGroup_ids() {
		return group_ids;
	}

	public void setGroup_ids(String group_ids) {
		this.group_ids = group_ids;
	}

	public String getGroup_names() {
		return group_names;
	}

	public void setGroup_names(String group_names) {
		this.group_names = group_names;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_text() {
		return msg_text;
	}

	public void setMsg_text(String msg_text) {
		this.msg_text = msg_text;
	}

	/**
	 * Only the stored value 1 counts as received; 0 or any other number gives false. isUnread
	 * below follows the same rule.
	 */
	public Boolean isReceive() {
		if (getReceive() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean isUnread() {
		if (getUnread() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public long getRecord_id() {
		return record_id;
	}

	public void setRecord_id(long record_id) {
		this.record_id = record_id;
	}

	public int getReceive() {
		return receive;
	}

	public void setReceive(int receive) {
		this.receive = receive;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getAtt_url() {
		return att_url;
	}

	public void setAtt_url(String att_url) {
		this.att_url = att_url;
	}

	public String getAtt_name() {
		return att_name;
	}

	public void setAtt_name(String att_name) {
		this.att_name = att_name;
	}

	public long getAtt_length() {
		return att_length;
	}

	public void setAtt_length(long att_length) {
		this.att_length = att_length;
	}

	public int getSendStatus() {
		return sendStatus;
	}
	
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	/**
	 * Keys are the table column names that parseFromCursor reads back; record_id is not written.
	 * The status column is spelled sendstatus, not after the field.
	 */
	public static ContentValues parseFromObj(MessageItem msgItem) {
		ContentValues values = new ContentValues();
		values.put("time_stamp", msgItem.getTime_stamp());
		values.put("from_id", msgItem.getFrom_id());
		values.put("from_name", msgItem.getFrom_name());
		values.put("group_ids", msgItem.getGroup_ids());
		values.put("group_names", msgItem.getGroup_names());
		values.put("msg_type", msgItem.getMsg_type());
		values.put("msg_text", msgItem.getMsg_text());
		values.put("att_url", msgItem.getAtt_url());
		values.put("att_name", msgItem.getAtt_name());
		values.put("att_length", msgItem.getAtt_length());
		values.put("receive", msgItem.getReceive());
		values.put("unread", msgItem.getUnread());
		values.put("sendstatus", msgItem.getSendStatus());
		return values;
	}

	/**
	 * The cursor must sit on a row that has every column named here; values are looked up by
	 * column name, so column order in the query does not matter.
	 */
	public static MessageItem parseFromCursor(Cursor c) {
		MessageItem msgItem = new MessageItem();
		msgItem.setRecord_id(c.getInt(c
				.getColumnIndex("record_id")));
		msgItem.setAtt_url(c.getString(c
				.getColumnIndex("att_url")));
		msgItem.setAtt_name(c.getString(c
				.getColumnIndex("att_name")));
		msgItem.setAtt_length(c.getLong(c
				.getColumnIndex("att_length")));
		msgItem.setFrom_id(c.getString(c
				.getColumnIndex("from_id")));
		msgItem.setFrom_name(c.getString(c
				.getColumnIndex("from_name")));
		msgItem.setGroup_ids(c.getString(c
				.getColumnIndex("group_ids")));
		msgItem.setGroup_names(c.getString(c
				.getColumnIndex("group_names")));
		msgItem.setReceive(c.getInt(c.getColumnIndex("receive")));
		msgItem.setSendStatus(c.getInt(c.getColumnIndex("sendstatus")));
		msgItem.setMsg_text(c.getString(c
				.getColumnIndex("msg_text")));
		msgItem.setMsg_type(c.getInt(c.getColumnIndex("msg_type")));
		msgItem.setUnread(c.getInt(c.getColumnIndex("unread")));
		msgItem.setTime_stamp(c.getLong(c.getColumnIndex("time_stamp")));
		return msgItem;
	}

	/**
	 * Missing keys become empty strings or 0 through the opt getters, so the result should be
	 * checked with isValid. Double quotes are stripped from both group strings before sorting, so
	 * a quoted list such as "3","1" is treated as 3,1.
	 */
	public static MessageItem parseFromJson(JSONObject info, int receive,
			int unread) {
		String[] IdAndName = sortIdAndName(info.optString("group_ids")
				.replaceAll("\"", ""), info.optString("group_names")
				.replaceAll("\"", ""));

		MessageItem msgItem = new MessageItem();
		msgItem.setUnread(unread);
		msgItem.setReceive(receive);
		msgItem.setSendStatus(MSG_STATUS_SUCCESS);
		msgItem.setAtt_url(info.optString("att_url"));
		msgItem.setAtt_name(info.optString("att_name"));
		msgItem.setAtt_length(info.optLong("att_length"));
		msgItem.setFrom_id(info.optString("from_id"));
		msgItem.setFrom_name(info.optString("from_name"));
		msgItem.setGroup_ids(IdAndName[0]);
		msgItem.setGroup_names(IdAndName[1]);
		msgItem.setMsg_text(info.optString("msg_text"));
		msgItem.setMsg_type(info.optInt("msg_type"));
		msgItem.setTime_stamp(info.optLong("time_stamp"));
		return msgItem;
	}
	
	/**
	 * 对GroupId和GroupName进行排序，且一一对应
	 */ 
	public static String[] sortIdAndName(String group_ids,String group_names){
		String[] IDs = group_ids.split(",");
		String[] Names = group_names.split(",");

		List<String> list_ids = new ArrayList<String>();
		HashMap<String, String> users = new HashMap<String, String>();

		for (int i = 0; i < IDs.length; i++) {
			list_ids.add(IDs[i]);
			// A repeated id keeps only the last name put for it, so every occurrence of that id
			// gets that name in the result.
			users.put(IDs[i], Names[i]);
		}
		Collections.sort(list_ids);

		// The first element is taken before the loop so the joined strings get no leading comma.
		group_ids = list_ids.get(0);
		group_names = users.get(list_ids.get(0));

		for (int i = 1; i < list_ids.size(); i++) {
			group_ids = group_ids + "," + list_ids.get(i);
			group_names = group_names + "," + users.get(list_ids.get(i));
		}
		return new String[] {group_ids, group_names };
	}

}
