/*
 * Serializable row for a group, with id, name and member count, plus a boolean flag that holds
 * per-item UI state. parseFromJson maps the "group_id", "group_name" and "group_members_count"
 * keys onto it.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupData implements Serializable  {

	private static final long serialVersionUID = 2411577551569812526L;

	
	 private long id;
	 
	 private String group_nam;
	 
	 private int group_members_count;
	 
	 /**
	  * Not part of the JSON; parseFromJson resets it to false, and callers toggle it through
	  * setIscheak.
	  */
	 private boolean ischeak = false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGroup_nam() {
		return group_nam;
	}

	public void setGroup_nam(String group_nam) {
		this.group_nam = group_nam;
	}

	public int getGroup_members_count() {
		return group_members_count;
	}

	public void setGroup_members_count(int group_members_count) {
		this.group_members_count = group_members_count;
	}

	

	public boolean isIscheak() {
		return ischeak;
	}

	public void setIscheak(boolean ischeak) {
		this.ischeak = ischeak;
	}

	/**
	 * Static accessor that only returns the serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public static GroupData parseFromJson(JSONObject jsonObj) {
		GroupData data = new GroupData();
		data.setId(jsonObj.optLong("group_id"));
		data.setGroup_nam(jsonObj.optString("group_name"));
		// A missing or non-numeric count becomes 0, and a missing "group_id" likewise becomes 0.
		data.setGroup_members_count(jsonObj.optInt("group_members_count",0));
		data.setIscheak(false);
		return data;
	}
	
	
	
}
